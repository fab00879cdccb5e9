#!/usr/bin/env bash
# Installs what a new machine lacks (Debian's aapt and framework-res.apk for the build), makes sure
# MariaDB runs and loads the app's database (src/main/sql/juxian.sql). .ci/run and start.sh call it.
set -euo pipefail
cd "$(dirname "$0")"
if ! dpkg -s aapt android-framework-res mariadb-server >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res mariadb-server >/dev/null
fi
if ! mariadb -u root -e 'SELECT 1' >/dev/null 2>&1; then
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 60); do mariadb -u root -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -u root < src/main/sql/juxian.sql
