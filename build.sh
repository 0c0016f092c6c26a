#!/bin/sh
# Builds the app and runs every test in Robolectric. Installs Debian's aapt (v1) and the API-29
# framework-res.apk first when they are missing. Extra arguments go to mvn (e.g. -Dtest=StartTest).
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -B clean test "$@"
