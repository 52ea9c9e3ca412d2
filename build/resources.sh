#!/usr/bin/env bash
# Unpacks the AARs that Maven copied and takes their classes; links the app's res with theirs
# through Debian's aapt (R for the app and each library package, and the resource APK); writes
# the test config through which Robolectric finds that APK and the manifest.
set -euo pipefail
top=$(pwd)
out=$top/target
res=()
packages=()
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for file in "$out"/aar/*.aar "$out"/aar-test/*.aar; do
    case $file in */aar-test/*) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
    aar=${file%.aar}/
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
    [ "$dest" = "$out/classes" ] || continue
    [ -d "$aar"res ] && res+=(-S "$aar"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.rendatra.kinohit
PROPS
