#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, resources into aapt), runs Debian's aapt
# to make R and the resource apk, writes Robolectric's test_config.properties and the stand-in
# backend's TLS key and trust stores.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/stub
res=(-S src/main/res)
pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    out=$t/classes; case "$a" in *androidx.test*) out=$t/test-classes;; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out
  fi
  case "$a" in *androidx.test*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/res" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $fw \
  -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belteren.whllcz
P
if [ ! -f $t/stub/truststore.jks ]; then
  # one key for every https host that the app names
  san=$(grep -rhoE 'https://[a-z0-9.-]+' src/main/java | sort -u | sed 's#https://#dns:#' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.freight.example \
    -ext SAN=$san -keystore $t/stub/keystore.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore $t/stub/keystore.jks -storepass changeit -file $t/stub/stub.cer
  keytool -importcert -alias stub -file $t/stub/stub.cer -keystore $t/stub/truststore.jks -storepass changeit -noprompt
fi
