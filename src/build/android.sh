#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the class paths and compiles the app's and the
# libraries' res with Debian's aapt into R classes and the resource APK that Robolectric loads.
# It also builds the ffmpeg-checker stand-in (stubs/native) into target/native and copies the app's fonts.
# Usage: android.sh BASEDIR TARGETDIR JAVA_HOME
set -euo pipefail
base=$1; target=$2; jdk=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Each AAR file (copied by the dependency plugin) unpacked into a folder of its name.
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done

res_dirs=(-S "$base/src/main/res")
packages=unnamed
for dir in "$target"/aars/*/; do
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt refuses <id name="x"/> but takes the same id as an item.
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    res_dirs+=(-S "$dir/res")
    packages+=":$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
for jar in "$target"/test-aars/*/classes.jar; do
  [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/test-classes" -x 'META-INF/*'
done

# The native library NativeLoader loads: a plain stand-in (stubs/native), on java.library.path for tests and the start.
mkdir -p "$target/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libffmpeg-checker.so" "$base/stubs/native/ffmpeg_checker.c"

# Assets: src/main/assets, plus the fonts the code loads, copies of this machine's DejaVu fonts (fonts-dejavu-core).
rm -rf "$target/assets" && mkdir -p "$target/assets/fonts"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
dejavu=/usr/share/fonts/truetype/dejavu
cp "$dejavu/DejaVuSans-Bold.ttf" "$target/assets/fonts/DancingScript-Bold.ttf"
cp "$dejavu/DejaVuSans.ttf" "$target/assets/fonts/EvilIcons.ttf"
cp "$dejavu/DejaVuSans.ttf" "$target/assets/fonts/gothic.TTF"
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_dirs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.rendazo.videomaker.videoeditor
PROPS
