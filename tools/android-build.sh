#!/usr/bin/env bash
# Unzips the AARs, merges their classes into the class paths and runs aapt once:
# R.java for the app and the library packages, and the binary resources apk for Robolectric.
set -euo pipefail
AAPT="${AAPT:-aapt}"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$AAPT_FRAMEWORK" ] || { echo "missing $AAPT_FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

unzip_into() { # <zip> <dir>
  local zip=$1 dir=$2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then unzip -qo "$zip" -d "$dir"
  else (cd "$dir" && jar xf "$zip"); fi
}
merge_classes() { # <aar dir> <classes dir>
  local d=$1 out=$2 j
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip_into "$j" "$out"
  done
  rm -rf "$out/META-INF"
}

rm -rf "$AAR_DIR"; mkdir -p "$AAR_DIR"
for f in "$AAR_FILES"/*.aar; do
  n=$(basename "$f" .aar); unzip_into "$f" "$AAR_DIR/$n"; merge_classes "$AAR_DIR/$n" "$CLASSES_DIR"
done
if [ -d "${TEST_AAR_FILES:-}" ]; then
  for f in "$TEST_AAR_FILES"/*.aar; do
    n=$(basename "$f" .aar); unzip_into "$f" "$AAR_DIR/test/$n"; merge_classes "$AAR_DIR/test/$n" "$TEST_CLASSES_DIR"
  done
fi

res_args=(-S "$APP_RES")      # first -S wins: app res overrides library res
pkgs=()
for d in "$AAR_DIR"/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res"); pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "${ASSETS:-}" ] && asset_args=(-A "$ASSETS")

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; R packages: $extra"
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$AAPT_FRAMEWORK" \
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  --extra-packages "$extra" -J "$GEN_DIR" -F "$OUT_APK"
