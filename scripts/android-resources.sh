#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes) and links their
# resources with the app's into one table (target/resources.ap_) with aapt2, writing R for
# com.elrerel.lib (it has no R of its own) and for each AAR package into target/generated-sources/r.
# The given R.java files stay as they are; src/main/res/values/public.xml pins their ids.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/res-zips"
overlays=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir.done" ] || [ ! -d "$target/classes/androidx" ]; then
    rm -rf "$dir" "$target/res-zips/$name.zip"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    touch "$dir.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$target/res-zips/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$target/res-zips/$name.zip"
    overlays+=(-R "$target/res-zips/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$target/res-zips/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$target/res-zips/app.zip" --auto-add-overlay --no-version-vectors \
  --custom-package com.elrerel.lib ${extra:+--extra-packages "$extra"} \
  --java "$target/generated-sources/r" -o "$target/resources.ap_"
