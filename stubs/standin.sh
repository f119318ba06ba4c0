#!/usr/bin/env bash
# Stand-in of the school's servers for this project's tests and tries (own code, stubs/src/*.java).
#   bash stubs/standin.sh start        # build and start it on https://${STANDIN_IP:-127.0.0.1}:443
#   bash stubs/standin.sh stop
#   bash stubs/standin.sh test [args]  # start, mvn -B test [args], stop; exits with mvn's code
#   bash stubs/standin.sh run          # start, run the launcher try (test class StartTry), stop
# The test JVM reads target/standin/hosts (-Djdk.net.hosts.file) and target/standin/truststore.p12
# (password "standin"). Each copy of the repo may use its own loopback IP via STANDIN_IP (e.g. 127.0.0.2).
set -u
cd "$(dirname "${BASH_SOURCE[0]}")/.." || exit 1

IP=${STANDIN_IP:-127.0.0.1}
PORT=443
OUT=target/standin
PW=standin
GSON=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar

die() { echo "standin: $*" >&2; exit 1; }

running() { [ -f "$OUT/standin.pid" ] && kill -0 "$(cat "$OUT/standin.pid")" 2>/dev/null; }

stop() {
  if running; then
    kill "$(cat "$OUT/standin.pid")"
    for _ in $(seq 50); do running || break; sleep 0.1; done
    echo "standin: stopped"
  fi
  rm -f "$OUT/standin.pid"
}

start() {
  stop
  mkdir -p "$OUT"
  sed "s/^127\.0\.0\.1\b/$IP/" stubs/hosts > "$OUT/hosts"

  # Certificate for every host name in stubs/hosts (made at each start, never committed).
  local san first
  san=$(awk '!/^#/ && NF >= 2 {printf "dns:%s,", $2}' stubs/hosts)
  san="${san}ip:$IP"
  [ "$IP" != 127.0.0.1 ] && san="$san,ip:127.0.0.1"
  first=$(awk '!/^#/ && NF >= 2 {print $2; exit}' stubs/hosts)
  rm -f "$OUT/server.p12" "$OUT/server.pem" "$OUT/truststore.p12"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$first" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$OUT/server.p12" -storepass $PW -keypass $PW -noprompt \
    || die "keytool -genkeypair failed"
  keytool -exportcert -alias standin -keystore "$OUT/server.p12" -storetype PKCS12 -storepass $PW -rfc \
    -file "$OUT/server.pem" || die "keytool -exportcert failed"
  keytool -importcert -alias standin -file "$OUT/server.pem" -storetype PKCS12 \
    -keystore "$OUT/truststore.p12" -storepass $PW -noprompt >/dev/null || die "keytool -importcert failed"

  if [ ! -f "$GSON" ]; then
    mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 || die "cannot fetch gson 2.10.1"
  fi
  rm -rf "$OUT/classes"
  javac --release 17 -encoding UTF-8 -cp "$GSON" -d "$OUT/classes" stubs/src/*.java || die "javac failed"

  java -Djava.awt.headless=true -cp "$OUT/classes:$GSON" StandIn "$IP" $PORT "$OUT/server.p12" stubs/seed.json $PW \
    > "$OUT/standin.log" 2>&1 &
  echo $! > "$OUT/standin.pid"

  for _ in $(seq 80); do
    running || { cat "$OUT/standin.log" >&2; die "the stand-in exited (log above, $OUT/standin.log)"; }
    if curl -s --max-time 2 -o /dev/null --cacert "$OUT/server.pem" "https://$IP:$PORT/_standin/requests"; then
      echo "standin: listening on https://$IP:$PORT (pid $(cat "$OUT/standin.pid"), log $OUT/standin.log)"
      return 0
    fi
    sleep 0.25
  done
  stop
  die "the stand-in did not answer on https://$IP:$PORT within 20 s (see $OUT/standin.log)"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  test)
    shift
    trap stop EXIT
    start || exit 1
    mvn -B test "$@"
    rc=$?
    exit $rc ;;
  run)
    trap stop EXIT
    start || exit 1
    mvn -B test -Dtest=StartTry -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: bash stubs/standin.sh start|stop|test [mvn args]|run" >&2; exit 2 ;;
esac
