#!/bin/bash
# Makes the stand-in server's self-signed key pair (every host name of stubs/hosts as a SAN) and
# the trust store that the app's JVM is given. Usage: stubs/make-certs.sh <output folder>
set -euo pipefail
out=$1
[ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt stubs/hosts ] && exit 0
mkdir -p "$out" && rm -f "$out"/*.p12 "$out"/standin.cer
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass standin
keytool -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/standin.cer"
keytool -importcert -noprompt -alias standin -file "$out/standin.cer" -keystore "$out/trust.p12" \
    -storetype PKCS12 -storepass standin
