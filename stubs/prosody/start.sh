#!/usr/bin/env bash
# Starts the chat server (prosody, Debian's package: apt-get install -y prosody)
# with prosody.cfg.lua beside this script, in the background, and waits until
# 127.0.0.1:5222 accepts. Its data, pid file and log go to $PROSODY_RUN_DIR
# (default /tmp/prosody-run). Works as root (the config sets run_as_root).
#
# Usage: stubs/prosody/start.sh [GATEWAY_CLASSPATH]
#   With a classpath holding the compiled stubs (e.g. target/classes), it also
#   starts the IM gateway stand-in gateway.Gateway on the component port 5347
#   and waits until its four components are connected.
#
# A test account from the shell (same PROSODY_RUN_DIR as the server):
#   PROSODY_RUN_DIR=/tmp/prosody-run prosodyctl --config "$PWD/stubs/prosody/prosody.cfg.lua" \
#       register alice mob5.chathost.example secret
# Stop with stubs/prosody/stop.sh.
set -euo pipefail

here="$(cd "$(dirname "$0")" && pwd)"
export PROSODY_RUN_DIR="${PROSODY_RUN_DIR:-/tmp/prosody-run}"
export GATEWAY_SECRET="${GATEWAY_SECRET:-mob5-gateway}"
mkdir -p "$PROSODY_RUN_DIR/data"

port_open() {
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

alive() {
    [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null
}

if alive "$PROSODY_RUN_DIR/prosody.pid"; then
    echo "prosody already running (pid $(cat "$PROSODY_RUN_DIR/prosody.pid"))"
else
    if port_open 5222; then
        echo "another server already listens on 127.0.0.1:5222 (a system prosody? stop it first)" >&2
        exit 1
    fi
    nohup prosody -F --config "$here/prosody.cfg.lua" \
        >"$PROSODY_RUN_DIR/prosody.out" 2>&1 </dev/null &
    echo $! >"$PROSODY_RUN_DIR/prosody.pid"
fi

for _ in $(seq 1 100); do
    port_open 5222 && break
    if ! alive "$PROSODY_RUN_DIR/prosody.pid"; then
        echo "prosody did not start:" >&2
        cat "$PROSODY_RUN_DIR/prosody.out" "$PROSODY_RUN_DIR/prosody.log" >&2 2>/dev/null || true
        exit 1
    fi
    sleep 0.2
done
if ! port_open 5222; then
    echo "prosody is not listening on 127.0.0.1:5222" >&2
    exit 1
fi
echo "prosody listening on 127.0.0.1:5222 (components on 5347), run folder $PROSODY_RUN_DIR"

if [ $# -ge 1 ]; then
    gw_pid="$PROSODY_RUN_DIR/gateway.pid"
    gw_log="$PROSODY_RUN_DIR/gateway.log"
    if alive "$gw_pid"; then
        echo "gateway already running (pid $(cat "$gw_pid"))"
        exit 0
    fi
    nohup java -cp "$1" gateway.Gateway mob5.chathost.example 5347 "$GATEWAY_SECRET" \
        >"$gw_log" 2>&1 </dev/null &
    echo $! >"$gw_pid"
    for _ in $(seq 1 100); do
        grep -q '^ready' "$gw_log" && break
        if ! alive "$gw_pid"; then
            echo "gateway did not start:" >&2
            cat "$gw_log" >&2
            exit 1
        fi
        sleep 0.2
    done
    if ! grep -q '^ready' "$gw_log"; then
        echo "gateway did not connect:" >&2
        cat "$gw_log" >&2
        exit 1
    fi
    echo "gateway components connected (log $gw_log)"
fi
