// Stand-in for every server that the app names, none of which can be reached here: the node
// registry (node.php), each node's status API (/status/link.php, status.php, list.php), the
// talkgroup names script (groups.js) and the Socket.IO live-traffic feeds. The app reaches it as
// its HTTP proxy (http.proxyHost/https.proxyHost): plain requests come with absolute URLs, https
// ones as CONNECT, answered here with TLS from a certificate authority that .tls/truststore.p12
// holds for the JVM (javax.net.ssl.trustStore). Its own requests: POST /publish[?feed=host/path]
// feeds one traffic record, POST /data replaces the data (nodes, dongles, users, talkgroups)
// and forgets the records.
// Usage: node stubs/server.js [data file, stubs/data.json by default] [port, 18443 by default]
'use strict';
const fs = require('fs');
const http = require('http');
const net = require('net');
const path = require('path');
const tls = require('tls');
const { execFileSync } = require('child_process');
const { Server } = require('socket.io');

let data = JSON.parse(fs.readFileSync(process.argv[2] || path.join(__dirname, 'data.json'), 'utf8'));
const port = Number(process.argv[3] || 18443);

const tlsDir = path.join(__dirname, '.tls');
const ca = path.join(tlsDir, 'ca.pem');
const caKey = path.join(tlsDir, 'ca.key');
const run = (cmd, args) => execFileSync(cmd, args, { stdio: 'ignore' });

function authority() {
  const store = path.join(tlsDir, 'truststore.p12');
  if (fs.existsSync(store)) return;
  fs.mkdirSync(tlsDir, { recursive: true });
  run('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
    '-subj', '/CN=stand-in authority', '-keyout', caKey, '-out', ca]);
  run('keytool', ['-importcert', '-noprompt', '-alias', 'stand-in', '-file', ca,
    '-keystore', store, '-storetype', 'PKCS12', '-storepass', 'changeit']);
}

const contexts = {};
// A certificate for the host that a CONNECT names, signed by the authority.
function contextFor(host) {
  if (!contexts[host]) {
    const file = path.join(tlsDir, host.replace(/[^\w.-]/g, '_'));
    run('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365', '-subj', '/CN=' + host,
      '-addext', 'subjectAltName=' + (net.isIP(host) ? 'IP:' : 'DNS:') + host,
      '-CA', ca, '-CAkey', caKey, '-keyout', file + '.key', '-out', file + '.pem']);
    contexts[host] = tls.createSecureContext({ key: fs.readFileSync(file + '.key'), cert: fs.readFileSync(file + '.pem') });
  }
  return contexts[host];
}

function send(res, body, type) {
  res.writeHead(200, { 'Content-Type': type || 'application/json' });
  res.end(typeof body === 'string' ? body : JSON.stringify(body));
}

function readBody(req, then) {
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => then(body));
}

// values[19] is the dongle's routing; on extended routing (4999) values[18] is its linked group.
const groupIndex = d => (d.values[19] === 4999 ? 18 : 19);

// The node status API of the node at url.hostname; node.php and groups.js on any host.
function api(req, res, url) {
  if (url.pathname.endsWith('/node.php')) {
    return send(res, data.nodes.map(n => ({ ID: n.ID, Country: n.Country, Address: n.Address })));
  }
  if (url.pathname.endsWith('/groups.js')) {
    return send(res, 'var groups = ' + JSON.stringify(data.talkgroups) + ';\n', 'application/javascript');
  }
  const node = data.nodes.find(n => n.Address === url.hostname);
  if (!node) {
    res.writeHead(404);
    return res.end();
  }
  const dongles = node.dongles || [];
  if (url.pathname === '/status/link.php') {
    const caller = req.socket.remoteAddress.replace(/^::ffff:/, '');
    const user = url.searchParams.get('user');
    const dongle = dongles.find(d => (user ? String(d.number) === user : d.address === caller));
    if (!dongle) return send(res, '');
    if (url.searchParams.has('group')) dongle.values[groupIndex(dongle)] = Number(url.searchParams.get('group'));
    return send(res, { number: dongle.number, group: dongle.values[groupIndex(dongle)] });
  }
  if (url.pathname === '/status/status.php') {
    return send(res, dongles.map(d => ({ name: 'DV4mini', type: d.type, number: d.number, state: d.state, values: d.values })));
  }
  if (url.pathname === '/status/list.php') return send(res, node.users || []);
  res.writeHead(404);
  res.end();
}

// One Socket.IO server a feed, keyed "host/first path segment", made when first asked for.
const feeds = {};
const feedKey = url => url.host + '/' + url.pathname.split('/')[1];
function feed(key) {
  if (!feeds[key]) {
    const segment = key.split('/')[1];
    const server = http.createServer();
    const f = feeds[key] = { server, io: new Server(server, { path: '/' + segment }), records: [] };
    f.io.on('connection', socket => socket.on('subscribe', message => {
      const amount = JSON.parse(message.topic).amount || 0;
      f.records.slice(-amount).forEach(payload => socket.emit('mqtt', { topic: 'LH', payload }));
    }));
  }
  return feeds[key];
}

// To the feed named, made if need be, or to every feed.
function publish(url, payload) {
  const wanted = url.searchParams.get('feed');
  if (wanted) feed(wanted);
  Object.keys(feeds).filter(key => !wanted || key === wanted).forEach(key => {
    feeds[key].records.push(payload);
    feeds[key].io.emit('mqtt', { topic: 'LH', payload });
  });
}

function request(req, res) {
  const url = new URL(req.url, 'http://' + req.headers.host);
  if (req.method === 'POST' && url.pathname === '/publish') return readBody(req, body => { publish(url, body); send(res, ''); });
  if (req.method === 'POST' && url.pathname === '/data') {
    return readBody(req, body => {
      data = JSON.parse(body);
      Object.values(feeds).forEach(f => { f.records = []; });
      send(res, '');
    });
  }
  if (url.searchParams.has('EIO')) {
    req.url = url.pathname + url.search;
    return feed(feedKey(url)).server.emit('request', req, res);
  }
  api(req, res, url);
}

function upgrade(req, socket, head) {
  const url = new URL(req.url, 'http://' + req.headers.host);
  req.url = url.pathname + url.search;
  feed(feedKey(url)).server.emit('upgrade', req, socket, head);
}

// What comes through a CONNECT tunnel, once its TLS is undone.
const inner = http.createServer(request).on('upgrade', upgrade);

const proxy = http.createServer(request).on('upgrade', upgrade);
proxy.on('connect', (req, socket, head) => {
  const host = req.url.replace(/:\d+$/, '');
  socket.write('HTTP/1.1 200 Connection Established\r\n\r\n');
  if (head.length) socket.unshift(head);
  inner.emit('connection', new tls.TLSSocket(socket, { isServer: true, secureContext: contextFor(host) }));
});

authority();
proxy.listen(port, '127.0.0.1', () => console.log('stand-in servers listening on 127.0.0.1:' + port));
