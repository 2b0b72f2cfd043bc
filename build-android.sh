#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R and resources.ap_ with Debian's aapt.
# Run by Maven in generate-sources, after the AAR lists are written to target/aars-*.txt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

resdirs=()
packages=()

unpack() { # list file, classes folder, collect resources (1 or 0)
    local list="$1" out="$2" collect="$3" aar name dir pkg jar
    [ -s "$list" ] || return 0
    IFS=":" read -r -a aars < "$list" || true
    for aar in "${aars[@]}"; do
        [ -n "$aar" ] || continue
        name="$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
        dir="$target/aars/$name"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        if [ "$collect" = 1 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resdirs+=(-S "$dir/res")
            pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)"
            packages+=("$pkg")
        fi
    done
}

unpack "$target/aars-main.txt" "$target/classes" 1
unpack "$target/aars-test.txt" "$target/test-classes" 0

extra="$(IFS=':'; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework" \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

root="$(pwd)"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_custom_package=com.valrarix.losebellyfat
EOF
