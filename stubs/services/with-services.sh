#!/usr/bin/env bash
# with-services.sh CMD...: starts the services stand-in, runs CMD with SERVICES_URL and
# SERVICES_TRUSTSTORE (password changeit) exported, stops the stand-in (if this script started
# it) and exits with CMD's status.
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
WORK="${SERVICES_WORK:-/tmp/mof-services}"
PIDF="$WORK/server.pid"
started=1
if [ -f "$PIDF" ] && grep -qa ServicesStandIn "/proc/$(cat "$PIDF")/cmdline" 2>/dev/null; then started=0; fi
bash "$HERE/start.sh" >&2 || exit 1
[ "$started" = 1 ] && trap 'bash "$HERE/stop.sh"' EXIT
export SERVICES_URL="https://127.0.0.1:${SERVICES_PORT:-8443}"
export SERVICES_TRUSTSTORE="$WORK/truststore.p12"
"$@"
