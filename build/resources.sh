#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml):
#  - unpacks the Android libraries that Maven fetched (AARs, the PullToRefresh apklib): their classes into target/classes
#    (on the class path of the compiler and the tests), their resources for aapt, PullToRefresh's Java sources for the compiler;
#  - runs Debian's aapt over the app's manifest, resources and assets with theirs: R for the app and the other
#    packages that read it (never com.tordalia.oxygen.R, which the sources hold), and the resource table
#    that Robolectric loads through com/android/tools/test_config.properties;
#  - makes the settings that point the code's host names at the backend replacement (stubs/server):
#    a JVM hosts file, and a key store and trust store holding its certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aar GEN=$PWD/target/generated-sources
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/x" "$GEN/r" "$GEN/pulltorefresh"
mkdir -p "$A/x" "$T/classes" "$GEN/r" "$GEN/pulltorefresh" "$T/test-classes/com/android/tools"

res=() pkgs=(com.tordalia.roadlens)
for f in "$A"/*.aar "$A"/*.apklib; do
  n=$(basename "$f"); d=$A/x/$n
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/src" ] && cp -r "$d/src/." "$GEN/pulltorefresh/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixmerio.jiaxingrenbaoapp
PROPS

S=$T/server
if [ ! -f "$S/truststore.jks" ]; then
  mkdir -p "$S"
  hosts=$(sed -n 's/^127\.0\.0\.1[[:space:]]*//p' stubs/server/hosts | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-replacement \
    -ext "SAN=$hosts" -keystore "$S/keystore.jks" -storepass changeit -keypass changeit -storetype JKS
  keytool -exportcert -alias server -keystore "$S/keystore.jks" -storepass changeit -file "$S/server.cer"
  keytool -importcert -noprompt -alias server -file "$S/server.cer" -keystore "$S/truststore.jks" -storepass changeit -storetype JKS
fi
cp stubs/server/hosts "$S/hosts"
# The JVM reads the hosts file through an interruptible channel: a lookup in a request thread the app cancels
# (OFNetWorkThread.cancelWork) fails, and a kept failure would refuse every request to that host for 10 s.
printf 'networkaddress.cache.negative.ttl=0\n' > "$S/net.security"
