#!/usr/bin/env bash
# Starts the signaling stand-in (stubs/server) on a free loopback port, then runs the app in
# Robolectric from its launcher activity, printing each screen it reaches.
set -euo pipefail
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund
coproc SERVER { PORT=0 exec node stubs/server/server.js; }
trap 'kill $SERVER_PID 2>/dev/null' EXIT
read -r _ port <&"${SERVER[0]}"
mvn -q -B test-compile exec:exec@start -Dsignaling.url=http://127.0.0.1:$port/ -Drun.seconds=${RUN_SECONDS:-10}
