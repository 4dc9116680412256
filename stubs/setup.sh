#!/usr/bin/env bash
# Makes what the back-office stand-in (stubs/java/BackOffice.java) serves from target/stubs: its
# TLS key store (also the tests' trust store) and an update APK of the app at update.json's version.
# Run by Maven at generate-test-resources from the project folder, or by hand after generate-sources.
set -e
mkdir -p target/stubs
[ -f target/stubs/keystore.p12 ] || keytool -genkeypair -storetype PKCS12 -keystore target/stubs/keystore.p12 \
  -storepass changeit -keypass changeit -alias backoffice -keyalg RSA -keysize 2048 -validity 3650 -dname CN=radio.example \
  -ext SAN=dns:radio.example,dns:station.example,dns:radio-station.example,dns:radio-site.example,dns:radio-updates.example,dns:radio-stream.example,dns:chat-service.example,dns:localhost
code=$(sed -n 's/.*"versionCode": *\([0-9]*\).*/\1/p' stubs/data/update.json)
name=$(sed -n 's/.*"versionName": *"\([^"]*\)".*/\1/p' stubs/data/update.json)
# --replace-version: the manifest already names version 1.
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $(cat target/aapt-res-args.txt) \
  -I /usr/share/android-framework-res/framework-res.apk --version-code "$code" --version-name "$name" --replace-version -F target/stubs/update.apk
