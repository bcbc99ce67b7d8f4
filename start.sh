#!/bin/sh
# The start: opens the app's launcher activity under Robolectric in a window (see README).
#   xvfb-run -a -s "-screen 0 1080x1920x24" ./start.sh     (without a display: writes target/launcher.png)
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt \
    -Dmdep.includeScope=test -Dmdep.excludeTypes=aar
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target/robolectric-tmp $JAVA_OPTS \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.cydera.flychat.launcher.RobolectricLauncher "$@"
