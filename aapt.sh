#!/bin/bash
# Unpacks the AARs that Maven copied to <build>/aar, puts their classes in <build>/classes, links the
# app's resources with theirs into <build>/resources.ap_ and writes the R classes.
# The build folder is the first argument (default: target).
set -e
src="$(cd "$(dirname "$0")" && pwd)/src/main"
cd "${1:-$(dirname "$0")/target}"
mkdir -p generated-sources/r classes
args=() pkgs=()
for f in aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$f")")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J generated-sources/r -F resources.ap_
