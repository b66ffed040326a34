#!/bin/bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars) and links the app's
# resources with theirs through aapt2, making R classes and target/resources.ap_.
# Usage: tools/android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
work=$target/aapt
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, folder for its classes
    local aar=$1 into=$2 dir=$work/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$into"
    done
    true
}

if [ ! -f "$work/libs.done" ]; then
    : > "$work/packages"
    for aar in "$target"/aars/*.aar; do
        name=$(basename "$aar" .aar)
        unpack "$aar" "$target/classes"
        if [ -d "$work/$name/res" ]; then
            aapt2 compile --dir "$work/$name/res" -o "$work/$name.zip"
        fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)
        # androidx.cardview.R is the app's own (src/main/java/androidx), with fixed ids (res/values/public.xml).
        if [ -s "$work/$name/R.txt" ] && [ "$package" != androidx.cardview ]; then
            echo "$package" >> "$work/packages"
        fi
    done
    for aar in "$target"/test-aars/*.aar; do
        [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
    done
    touch "$work/libs.done"
fi

rm -f "$work/app.zip"
aapt2 compile --dir src/main/res -o "$work/app.zip"
libs=()
for zip in "$work"/*.zip; do
    [ "$zip" = "$work/app.zip" ] || libs+=(-R "$zip")
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${libs[@]}" -R "$work/app.zip" -A src/main/assets \
    --java "$target/generated-sources/r" --extra-packages "$(sort -u "$work/packages" | paste -sd: -)"
