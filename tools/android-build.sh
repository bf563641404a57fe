#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes on the class path,
# makes R classes and the resource apk with Debian's aapt, writes Robolectric's test_config.properties,
# and makes the certificate of the site stand-in (stubs/site).
set -euo pipefail
target=$1 store=$2 pass=$3
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() pkgs=()
for kind in main test; do
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
    out="$target/classes"; [ $kind = test ] && out="$target/test-aar-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res_args[@]}" \
  "${assets[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_resource_apk=%s/resources.ap_\nandroid_custom_package=com.bridavan.s\n' "$(cd "$target" && pwd)" \
  > "$target/test-classes/com/android/tools/test_config.properties"
if [ ! -f "$store" ]; then
  mkdir -p "$(dirname "$store")"
  hosts=$(sed -n 's/^https-hosts=//p' stubs/site/hosts.properties 2>/dev/null || true)
  san=$(echo "${hosts:-localhost}" | tr ',' '\n' | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname CN=site-stand-in \
    -ext "SAN=$san" -keystore "$store" -storetype PKCS12 -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
fi
