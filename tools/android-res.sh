#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies, puts their classes
# on the class path (target/classes), makes R and the resource apk with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -e
target="$1"
base="$(cd "$target/.." && pwd)"
target="$base/target"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    # androidx.cardview keeps the R of the first commit (src/main/java/androidx/cardview/R.java)
    [ "$package" != "androidx.cardview" ] && packages+=("$package")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norvodex.oicnavajyothy
PROPS
