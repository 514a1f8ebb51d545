#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it where it is not running, and creates the database dsgvo
# with the user dsgvo (password dsgvo) on localhost, for the tests and the example network.
set -euo pipefail
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null
fi
mysql -e "CREATE DATABASE IF NOT EXISTS dsgvo;
    CREATE USER IF NOT EXISTS 'dsgvo'@'localhost' IDENTIFIED BY 'dsgvo';
    GRANT ALL ON dsgvo.* TO 'dsgvo'@'localhost';"
