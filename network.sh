#!/usr/bin/env bash
# Starts MariaDB and the example network (stubs/src/main/java/standin/Network.java) with target/DSGVO.jar,
# built first where it is missing:
#   ./network.sh MC_VERSION [LATEST_VERSION]
# MC_VERSION is the lobby's Minecraft version (1.8.8 or 1.18.2); with LATEST_VERSION the stand-in update server
# answers both update checks with it. Player actions come on standard input, one a line.
# The hosts' folders stay in ./network (or $NETWORK_DIR) between starts.
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: ./network.sh MC_VERSION [LATEST_VERSION]" >&2; exit 2; }
cd "$(dirname "$0")"
bash mariadb.sh
if [ ! -f target/DSGVO.jar ] || [ ! -f stubs/target/stubs.jar ]; then
    mvn -B -q -f stubs/pom.xml install && mvn -B -q package
fi
keys=stubs/target/update-server.p12
if [ ! -f $keys ]; then
    keytool -genkeypair -keystore $keys -storepass dsgvo-stubs -alias update-server -keyalg RSA -validity 3650 \
        -dname CN=updates.example -ext SAN=dns:updates.example,dns:cache.updates.example >/dev/null
fi
exec java -Dfile.encoding=UTF-8 -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=$keys -Djavax.net.ssl.trustStorePassword=dsgvo-stubs \
    -cp "stubs/target/stubs.jar:$(cat stubs/target/classpath.txt)" \
    standin.Network target/DSGVO.jar "${NETWORK_DIR:-network}" "$@"
