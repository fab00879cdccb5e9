#!/usr/bin/env bash
# Starts the app in its host: Robolectric creates, starts and resumes MainActivity beside the device
# stand-in (stubs/DeviceStub.java) and the database, and prints what the screen shows, again after
# each step given (see README.md):
#   bash start.sh "click select_laser; wait 500; click get_curtime; wait 500"
# PORT, SPEED and COUNTS (24, comma-separated) are what the device stand-in is started with.
set -euo pipefail
cd "$(dirname "$0")"
bash setup.sh
PORT=${PORT:-8000}
java stubs/DeviceStub.java --port "$PORT" --speed "${SPEED:-42}" \
    --counts "${COUNTS:-12,8,5,3,2,4,9,25,40,33,28,30,35,31,29,27,36,45,38,26,20,17,15,14}" &
stub=$!
trap 'kill $stub' EXIT
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.1; done
mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Ddevice.port="$PORT" -Dsteps="${1:-}"
