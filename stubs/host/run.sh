#!/usr/bin/env bash
# Start command (stand-in for Android, see Host.java): builds the app, then runs it in the Robolectric host.
#   stubs/host/run.sh <url> [title]        or        stubs/host/run.sh --main <class> [args]
set -e
cd "$(dirname "$0")/../.."
mvn -q test-compile </dev/null >&2
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Djava.library.path=target/native -cp "target/test-classes:target/classes:$(cat target/host.classpath)" host.Host "$@"
