#!/bin/bash
# Build step called by pom.xml (generate-sources): unpacks the AARs that copy-dependencies put in
# <target>/aars (classes into target/classes, test-only androidx.test ones into target/test-classes),
# then runs Debian's aapt on src/main/res and the AARs' res to make R and target/resources.ap_,
# and writes the test_config.properties that points Robolectric at them.
set -e
T="$1"; FW="$2"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools" "$T/aar-res"
RES=(); PKGS=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar-res/$n"
  case "$n" in androidx.test.*) out="$T/test-classes";; *) out="$T/classes";; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
    [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  fi
  case "$n" in androidx.test.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" ${EXTRA:+--extra-packages "$EXTRA"} -I "$FW" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.brinovan.app
P
