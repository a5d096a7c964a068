/*
 * A timer choice: a minute count, turned into the interval by runTimer, and a title.
 */
package Models;

public class timerStep {
    public int minutes;
    public String title;

    public timerStep(int minutes, String title) {
        this.minutes = minutes;
        this.title = title;
    }
}
