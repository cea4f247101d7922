#!/bin/bash
# The start: builds, then runs the app under Robolectric with the console of stubs/host, which reads
# the Dart side's commands on standard input (see the README). Build output goes to standard error.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath help:evaluate -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/classpath.txt -Dexpression=run.settings -Doutput=target/run-settings.txt </dev/null >&2
# shellcheck disable=SC2046
exec java $(cat target/run-settings.txt) -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" io.flutter.host.Console
