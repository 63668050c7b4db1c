#!/usr/bin/env bash
# Compiles the app's res/ together with the res/ of every unpacked AAR in one aapt (v1) run.
#   - R.java for the app package and for every library package that has resources,
#     all with the same final ids (constants, so `switch (id) { case R.id.x: }` works);
#   - a resources .ap_ (binary manifest + resources.arsc + compiled res/) for Robolectric.
# Usage: aapt-package.sh <project basedir> <build dir>
# Needs Debian's `aapt` and `android-framework-res` packages.
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$BUILD/aar                 # filled by tools/unpack-aars.sh (one dir per AAR)
GEN=$BUILD/generated-sources/r     # added as a source root by build-helper
APK=$BUILD/resources.ap_           # named in src/test/resources/com/android/tools/test_config.properties

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

res_args=()
packages=()
if [ -d "$AAR_DIR" ]; then
  for lib in "$AAR_DIR"/*/; do
    lib=${lib%/}
    [ -d "$lib/res" ] && [ -n "$(find "$lib/res" -type f -print -quit)" ] || continue
    # aapt v1 does not know the <id name="..."/> shorthand that aapt2-era AARs use
    # (lifecycle-runtime/viewmodel 2.3, savedstate 1.1): rewrite it to <item type="id">.
    find "$lib/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] || { echo "no package in $lib/AndroidManifest.xml" >&2; exit 1; }
    res_args+=(-S "$lib/res")
    packages+=("$pkg")
  done
fi

# -S order is overlay priority: the app's res first (wins), then the libraries (alphabetical by
# groupId.artifactId); --auto-add-overlay lets the later dirs add new resources. No -x/--non-constant-id:
# ids stay final constants; library bytecode reads them with getstatic, which works on final fields too.
TMP_GEN=$BUILD/aapt-r.tmp
rm -rf "$TMP_GEN"
mkdir -p "$TMP_GEN" "$GEN"
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$MANIFEST" -I "$FRAMEWORK_RES"
      -S "$APP_RES" "${res_args[@]}"
      -J "$TMP_GEN" -F "$APK" --output-text-symbols "$BUILD")
[ ${#packages[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")
aapt "${args[@]}"

# Copy only R.java files whose content changed, so an unchanged build does not recompile the module.
(cd "$TMP_GEN" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$TMP_GEN/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP_GEN/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$TMP_GEN/$f" ] || rm -f "$GEN/$f"; done
rm -rf "$TMP_GEN"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R classes, $APK ($(stat -c %s "$APK") bytes)"
