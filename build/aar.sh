#!/usr/bin/env bash
# Puts the AARs on the class path and generates R: Maven itself puts no AAR on a class path.
# Explodes each AAR listed by maven-dependency-plugin (runtime ones into target/classes, test-only ones into
# target/test-classes), then runs one aapt over the app's resources and every AAR's resources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
tr ':' '\n' < "$target/aar-runtime.txt" | sed '/^$/d' > "$target/aar-runtime.lst"
tr ':' '\n' < "$target/aar-test.txt" | sed '/^$/d' > "$target/aar-test.lst"
resargs=()
packages=()
while read -r aar; do
  dir=$aars/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    touch "$dir/.done"
  fi
  if grep -qxF "$aar" "$target/aar-runtime.lst"; then out=$target/classes; else out=$target/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF
    if [ -f "$jar" ]; then (cd "$out" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]; fi
  done
  if grep -qxF "$aar" "$target/aar-runtime.lst"; then
    [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done < "$target/aar-test.lst"
# react-native-splash-screen is compiled from its sources: its resources and R come in here too
# (its styles only: the app defines launch_screen and app_name itself)
splash=$base/node_modules/react-native-splash-screen/android/src/main/res
if [ -d "$splash" ]; then
  mkdir -p "$target/splash-res/values" && cp "$splash/values/styles.xml" "$target/splash-res/values/"
  resargs+=(-S "$target/splash-res"); packages+=(org.devio.rn.splashscreen)
fi
# com.evdeza.views was a library module of its own with the package com.evdeza.star.views
packages+=(com.evdeza.star.views)
# assets (fonts the views load with Typeface.createFromAsset) go into the same package
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
