#!/usr/bin/env bash
# Stops what start.sh started: the IM gateway stand-in, then prosody.
set -u

PROSODY_RUN_DIR="${PROSODY_RUN_DIR:-/tmp/prosody-run}"

for name in gateway prosody; do
    pidfile="$PROSODY_RUN_DIR/$name.pid"
    [ -f "$pidfile" ] || continue
    pid="$(cat "$pidfile")"
    if kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 1 50); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.1
        done
        kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    fi
    rm -f "$pidfile"
done
