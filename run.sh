#!/bin/sh
# Starts Compass in the MicroEmulator window (240x320) with the stand-in server, the GPS track and
# the SMS folders (under target/run). Without a screen ($DISPLAY unset) it runs under xvfb-run.
set -e
[ -n "$DISPLAY" ] || exec xvfb-run -a -s "-screen 0 800x600x24" "$0" "$@"
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
RUN=$PWD/target/run
PORT=${COMPASS_PORT:-8808}
mkdir -p "$RUN/home/.microemulator/filesystem/e:" "$RUN/sms-out" "$RUN/sms-in/16800"
java -cp target/classes compass.server.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Duser.home="$RUN/home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dcom.sonyericsson.imei=IMEI35123456789012 -Dcom.sonyericsson.sim.subscribernumber=61400111222 \
  -Dcom.sonyericsson.net.cellid=0001A2B3 -Dcom.sonyericsson.net.rat=WCDMA \
  -Dcompass.gps.track="${COMPASS_TRACK:-$PWD/stubs/gps-track.txt}" \
  -Dcompass.sms.outbox="$RUN/sms-out" -Dcompass.sms.inbox="$RUN/sms-in" \
  -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main compass.ui.YappNav \
  --propertiesjad target/classes/Compass.jad --device compass/device.xml
