#!/usr/bin/env bash
# Starts the services stand-in (ServicesStandIn.java: our own HTTPS server standing in for the
# ministry's web services, which cannot be had here) in the background.
# Work folder (outside git): ${SERVICES_WORK:-/tmp/mof-services} holds a self-signed key made here by
# keytool (server.p12), its certificate (server.crt), a truststore for the app's JVM
# (truststore.p12, password changeit), server.pid and server.log. Port: ${SERVICES_PORT:-8443}.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
WORK="${SERVICES_WORK:-/tmp/mof-services}"
PORT="${SERVICES_PORT:-8443}"
PASS=changeit
KS="$WORK/server.p12" TS="$WORK/truststore.p12" CRT="$WORK/server.crt" PIDF="$WORK/server.pid"
mkdir -p "$WORK"

running() { [ -f "$PIDF" ] && grep -qa ServicesStandIn "/proc/$(cat "$PIDF")/cmdline" 2>/dev/null; }
answers() {
  if command -v curl >/dev/null; then
    curl -sf --max-time 3 --cacert "$CRT" -o /dev/null "https://127.0.0.1:$PORT/mobiledata/leaders.json"
  else
    (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null
  fi
}

if running; then echo "services stand-in already running (pid $(cat "$PIDF"))"; exit 0; fi
if [ ! -f "$KS" ] || [ ! -f "$TS" ] || [ ! -f "$CRT" ]; then
  rm -f "$KS" "$TS" "$CRT"
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$KS" -storepass "$PASS" -keypass "$PASS" 2>/dev/null
  keytool -exportcert -rfc -alias localhost -keystore "$KS" -storepass "$PASS" -file "$CRT" 2>/dev/null
  keytool -importcert -noprompt -alias localhost -file "$CRT" -storetype PKCS12 -keystore "$TS" -storepass "$PASS" >/dev/null 2>&1
fi

nohup java -Dfile.encoding=UTF-8 -Djava.awt.headless=true "$HERE/ServicesStandIn.java" "$PORT" "$KS" "$PASS" \
  >"$WORK/server.log" 2>&1 </dev/null &
echo $! >"$PIDF"
for _ in $(seq 1 150); do
  if answers; then echo "services stand-in at https://127.0.0.1:$PORT (pid $(cat "$PIDF"), truststore $TS)"; exit 0; fi
  if ! kill -0 "$(cat "$PIDF")" 2>/dev/null; then echo "services stand-in failed to start:" >&2; cat "$WORK/server.log" >&2; rm -f "$PIDF"; exit 1; fi
  sleep 0.2
done
echo "services stand-in did not answer on port $PORT" >&2; cat "$WORK/server.log" >&2; exit 1
