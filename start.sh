#!/usr/bin/env bash
# Starts the CDR service on 127.0.0.1 with its stand-ins: Debian's nats-server, the NATS Streaming,
# Couchbase and config manager stand-ins of stubs/, then the service jar. Run it after
# `mvn -B install`; Ctrl-C stops everything it started. Ports and names can be changed through the
# variables below.
set -euo pipefail
cd "$(dirname "$0")"

NATS_PORT=${NATS_PORT:-4222}
KV_PORT=${KV_PORT:-12000}
QUERY_PORT=${QUERY_PORT:-12093}
CONFIG_PORT=${CONFIG_PORT:-18090}
HTTP_PORT=${HTTP_PORT:-8080}
APP_NAME=${APP_NAME:-cdrService}
MOUNT_PATH=${MOUNT_PATH:-$PWD/target/cdr-files/}
CLUSTER=nats-cluster

mkdir -p "$MOUNT_PATH" target
mvn -q -B dependency:build-classpath -pl stubs -DincludeScope=runtime -Dmdep.outputFile="$PWD/target/stubs-classpath.txt"
STUBS_CP=stubs/target/stubs-1.0.0.jar:$(cat target/stubs-classpath.txt)

trap 'kill $(jobs -p) 2>/dev/null; wait' EXIT INT TERM
nats-server -a 127.0.0.1 -p "$NATS_PORT" &
sleep 1
java -cp "$STUBS_CP" stubs.nats.StanServer --nats "nats://127.0.0.1:$NATS_PORT" --cluster $CLUSTER &
java -cp "$STUBS_CP" stubs.couchbase.CouchbaseServer --bucket cdr --user cdr --password cdr-password \
    --kv-port "$KV_PORT" --query-port "$QUERY_PORT" &
java -cp "$STUBS_CP" stubs.configmanager.ConfigManagerServer --port "$CONFIG_PORT" --dir stubs/config \
    --nats "nats://127.0.0.1:$NATS_PORT" --cluster $CLUSTER --app-name "$APP_NAME" &
sleep 2
java -DnatsIp=127.0.0.1 -DnatsPort="$NATS_PORT" -DappName="$APP_NAME" -DappInstanceId=cdr-app-0 \
    -DcpaasCouchbaseHost="127.0.0.1:$KV_PORT" -DcpaasCdrBucket=cdr -DcouchbaseDbUser=cdr -DcouchbaseDbPassword=cdr-password \
    -DmountPath="$MOUNT_PATH" -DconfigManagerBaseUrl="http://127.0.0.1:$CONFIG_PORT" -DCdrCPS=1 \
    -Dserver.port="$HTTP_PORT" -DpmMetricsPort=9091 -DfmMetricsPort=9092 \
    -jar 004_cdr/target/cdr-1.0.0.jar &
wait -n
