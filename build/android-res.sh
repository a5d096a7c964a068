#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the classpath (target/classes)
# and runs Debian's aapt over the app's and the libraries' resources: R sources and target/resources.ap_.
set -euo pipefail
base=$1 target=$2
classes=$target/classes r=$target/generated-sources/r
mkdir -p "$classes" "$r"
pkgs=() res=()
for aar in "$target"/aars/*/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        # aapt v1 knows neither aapt2's <id/> shorthand nor API 31's android:lStar
        find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case $pkg in
        androidx.recyclerview|androidx.lifecycle.runtime) ;;  # their R classes are the project's own files
        *) pkgs+=("$pkg") ;;
    esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$r" -F "$target/resources.ap_"
