#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): Maven puts no AAR on a class path, so this
# unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes into the
# class output folders, and has Debian's aapt make R.java and the resource file that Robolectric reads.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/unpacked

unpack() { # AAR file, class output folder
  local name dir
  name=$(basename "$1" .aar)
  dir=$t/aar/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: an empty jar (support-v4 only gathers the others)
    [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$2" || [ $? -eq 11 ]
  done
  return 0
}

for aar in $t/aar/main/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aar/all/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

# Library resources whose classes read their own R
res_args=()
extra=()
for lib in com.android.support.support-compat:android.support.compat \
           com.android.support.coordinatorlayout:android.support.coordinatorlayout \
           com.android.support.support-media-compat:android.support.mediacompat; do
  dir=$(ls -d $t/aar/unpacked/${lib%%:*}-* | head -n 1)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  extra+=("${lib#*:}")
done

rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
# The project keeps its own com/example/ane/Manifest.java
rm -f $t/generated-sources/r/com/example/ane/Manifest.java

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.example.ane
PROPS
