#!/usr/bin/env bash
# Stops the services stand-in started by start.sh (the pid in its work folder, nothing else).
WORK="${SERVICES_WORK:-/tmp/mof-services}"
PIDF="$WORK/server.pid"
[ -f "$PIDF" ] || exit 0
PID="$(cat "$PIDF")"
if grep -qa ServicesStandIn "/proc/$PID/cmdline" 2>/dev/null; then
  kill "$PID"
  for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
fi
rm -f "$PIDF"
