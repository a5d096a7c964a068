/*
 * A one-argument callback. timersTimeAdapter passes the tapped timerStep to it.
 */
package Interfaces;

public interface IRun {
    void run(Object obj);
}
