#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs' classes onto the class
# path, links their res/ with src/main/res into one resource APK for Robolectric (Debian's aapt2, -I the
# framework-res.apk) and generates R for the app and for every other package that reads it.
set -euo pipefail
base=$1; target=$2; framework=$3
work=$target/aar-unpacked; flat=$target/res-flat; gen=$target/generated-sources/r
mkdir -p "$work" "$flat" "$target/classes" "$target/test-classes" "$target/no-sources"
stamp=$target/res.stamp
newest=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/scripts/resources.sh" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newest" ] && [ -d "$gen" ]; then exit 0; fi

packages="com.telvodor.presenter:com.telvodor.wms.base:com.telvodor.wms.network:com.telvodor.pda.print:com.telvodor.zxing:kourerkn.app_react"
libs=()
unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar); local dir=$work/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
  local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"; libs+=("$flat/$name.zip")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
rm -rf "$gen"; mkdir -p "$gen"
args=(); for l in "${libs[@]}"; do args+=(-R "$l"); done
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" -o "$target/resources.ap_" \
  --java "$gen" --custom-package com.telvodor.wms --extra-packages "$packages" --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 34 --no-version-vectors "${args[@]}" -R "$flat/app.zip"
touch "$stamp"
