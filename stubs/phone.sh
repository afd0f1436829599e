#!/usr/bin/env bash
# Starts the program in MicroEmulator's phone window, with what it talks to on this machine:
# the chat server (prosody, Debian's package) with the IM gateway stand-in, and the web back-end
# stand-in on 127.0.0.1:8080, which every http:// request of the program reaches as its proxy.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
bash stubs/prosody/start.sh target/classes
java -cp "$cp" backend.Backend 8080 &
backend=$!
trap 'kill $backend; bash stubs/prosody/stop.sh' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 -Dxmpp.server=127.0.0.1 \
    -Dsupports.video.capture=true -Dmicroedition.pim.version=1.0 \
    -cp "$cp" org.microemu.app.Main --appclassloader system --impl org.microemu.cldc.file.FileSystem midlet.praaat
