#!/usr/bin/env bash
# Starts the app as a user would: builds if needed, starts the stand-ins from stubs/ on loopback,
# then runs the app under Robolectric from its launcher (src/test/java/.../AppRun.java), playing
# the steps from the file given, or from standard input:
#   key KEYCODE_DPAD_CENTER | wait 3000 | shot screen.png
# After each step it prints the top activity and the texts of the focused window.
set -euo pipefail
cd "$(dirname "$0")"
steps=$(mktemp)
if [ $# -gt 0 ]; then cp "$1" "$steps"; else cat > "$steps"; fi
[ -f target/test-classes/com/soldedex/startv/AppRun.class ] && [ -f target/native/libupnp.so ] \
  || mvn -B -q test-compile >&2
[ -f target/run.cp ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/run.cp -Dmdep.includeScope=test >&2
java -cp target/test-classes updstub.UpdateStub stubs/update/update-data.txt > target/update-stub.log 2>&1 & upd=$!
java -cp target/test-classes gwstub.GatewayStub stubs/gateway/gateway-data.txt > target/gateway-stub.log 2>&1 &
stub=$!
trap 'kill $stub $upd 2>/dev/null; wait $stub $upd 2>/dev/null; rm -f "$steps"' EXIT
sleep 1
UPNP_SSDP_ADDR=127.0.0.1:1900 java -Drobolectric.usePreinstrumentedJars=false \
  -Djava.library.path=target/native -Dsteps="$steps" \
  -cp "target/test-classes:target/classes:$(cat target/run.cp)" \
  org.junit.runner.JUnitCore com.soldedex.startv.AppRun 2>target/run.log | grep -E '^\.?(==|- |\? )|^(FAILURES|Caused by)' | sed 's/^\.//' || true
