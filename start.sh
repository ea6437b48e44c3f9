#!/bin/bash
# Starts the program here: the backend stand-in (stubs/server) on this machine, then the app's launcher
# activity (ui.WelcomeActivity) under Robolectric, the Android host of this build. It prints the texts on the
# screen it reaches (MainActivity) and writes a PNG of it to target/start.png.
set -eu
cd "$(dirname "$0")"
port=${PORT:-18080}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/runtime.cp
java -cp "target/test-classes:$(cat target/runtime.cp)" server.BackendServer "$port" &
backend=$!
trap 'kill $backend' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=AppStartTest#launcherReachesMainActivityWithItsFiveTabs -Dbackend.url="http://127.0.0.1:$port"
