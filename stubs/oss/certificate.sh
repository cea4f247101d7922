#!/bin/bash
# For the OSS stand-in server: a self-signed certificate for the OSS endpoint names, made once per
# build folder. Args: <folder>. Writes server.p12 (the server's key) and trust.p12 (the client's trust).
set -euo pipefail
D=$1; mkdir -p "$D"
[ -f "$D/trust.p12" ] && exit 0
SAN=dns:oss-cn-shanghai.aliyuncs.com,dns:*.oss-cn-shanghai.aliyuncs.com,dns:oss-cn-hongkong.aliyuncs.com,dns:*.oss-cn-hongkong.aliyuncs.com
rm -f "$D/server.p12" "$D/server.cer"
keytool -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -alias oss -keyalg RSA -keysize 2048 \
  -validity 3650 -dname CN=oss-cn-shanghai.aliyuncs.com -ext "SAN=$SAN" 2>/dev/null
keytool -exportcert -keystore "$D/server.p12" -storepass changeit -alias oss -file "$D/server.cer" 2>/dev/null
keytool -importcert -noprompt -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit -alias oss -file "$D/server.cer" 2>/dev/null
