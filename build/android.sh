#!/usr/bin/env bash
# Run by the pom in generate-sources: unpacks the AARs onto the class paths, makes R with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the self-signed
# certificate of the replacement server in stubs/ (argument 1: the store password).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
password=$1
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/android"
res_args=()
packages=()
unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt 1 does not take aapt2's short <id name="x"/> form
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$t/aar-files" "$t/classes"
unpack "$t/test-aar-files" "$t/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    ${extra:+--extra-packages "$extra"} \
    -J "$t/generated-sources/aapt" -F "$t/android/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.io.conserve.sharktivity
EOF

# Certificate of the replacement server for every host in stubs/hosts
tls=$t/tls
if [ ! -f "$tls/truststore.p12" ]; then
    mkdir -p "$tls"
    san=$(awk '!/^#/ && NF>1 {printf "dns:%s,", $2}' "$base/stubs/hosts")ip:127.0.0.1
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias server -dname CN=localhost \
        -ext "SAN=$san" -keystore "$tls/server.p12" -storetype PKCS12 -storepass "$password" -keypass "$password"
    keytool -exportcert -alias server -keystore "$tls/server.p12" -storepass "$password" -file "$tls/server.cer"
    keytool -importcert -noprompt -alias server -file "$tls/server.cer" -keystore "$tls/truststore.p12" \
        -storetype PKCS12 -storepass "$password"
fi
