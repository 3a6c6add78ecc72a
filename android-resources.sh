#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (compile scope into
# target/classes, test scope into target/test-classes), then lets aapt make R and the resource APK,
# and tells Robolectric where the manifest and that APK are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
for scope in compile test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aar/$scope/*.aar; do
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$out"
    done
done
res=
for lib in appcompat-v7 support-compat coordinatorlayout; do
    res="$res -S $(echo "$t"/aar/unpacked/com.android.support.$lib-*/res)"
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.apk" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$t/resources.apk" > "$t/test-classes/com/android/tools/test_config.properties"
