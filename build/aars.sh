#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aars, puts their classes on the
# class path and has aapt build R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $GEN $T/aar

unpack() { # aar, classes dir
    local dir=$T/aar/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
}

RES=() PKGS=(org.soldalio.base)
for aar in $T/aars/main/*.aar; do
    dir=$(unpack "$aar" $T/classes)
    # androidx and the services built on it clash with the support libraries' resources
    case $(basename "$aar") in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    fi
done
for aar in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $GEN \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/clientcard.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/clientcard.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ch.clientcard.android
PROPS
