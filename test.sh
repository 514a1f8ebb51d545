#!/usr/bin/env bash
# Build and test: starts MariaDB (installing it where missing), builds stubs/ and target/DSGVO.jar, runs all tests.
set -euo pipefail
cd "$(dirname "$0")"
bash mariadb.sh
mvn -B -q -f stubs/pom.xml install
mvn -B clean verify
