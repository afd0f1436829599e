-- The chat server for runs and tests on this machine: prosody, Debian's package.
-- Start it with start.sh beside this file; everything it writes (accounts,
-- rosters, vCards, rooms, pid file, log) goes to the run folder named by the
-- environment variable PROSODY_RUN_DIR (default /tmp/prosody-run).
-- Everything listens on 127.0.0.1 only.

local run_dir = ENV_PROSODY_RUN_DIR or "/tmp/prosody-run"
local gateway_secret = ENV_GATEWAY_SECRET or "mob5-gateway"

-- CI runs as root; the data stays in the run folder.
run_as_root = true

data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
-- No certificates: the folder is only there so prosody finds one to look in.
certificates = run_dir
log = {
	{ levels = { min = "info" }, to = "file", filename = run_dir .. "/prosody.log" };
}

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
component_ports = { 5347 }
component_interfaces = { "127.0.0.1" }

admins = { }

-- Modules of this folder (prosody sets CFG_CONFIGDIR to the folder of the config file it reads).
plugin_paths = { CFG_CONFIGDIR }

modules_enabled = {
	"roster";
	"saslauth";
	"vcard";
	"disco";
	"private";
	"register";
	"ping";
}
-- No server-to-server links and no TLS: the phone talks over a plain socket.
modules_disabled = {
	"s2s";
	"s2s_auth_certs";
	"tls";
}

-- Plain SASL over the unencrypted socket.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

-- Accounts are also made by XEP-0077 in-band registration (the web back end does this).
allow_registration = true

VirtualHost "mob5.chathost.example"

Component "conference.mob5.chathost.example" "muc"
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = false
	-- Occupants see each other's real JIDs, so one can be added as a friend from the room.
	muc_room_default_public_jids = true
	-- A room is usable as soon as its first occupant joins; the phone sends no room configuration.
	muc_room_locking = false
	-- The room lists: occupants and new rooms (mod_muc_lists.lua beside this file).
	modules_enabled = { "muc_lists" }

-- The IM gateways to the other networks: the stand-in in stubs/java/gateway connects here.
Component "yahoo.mob5.chathost.example"
	component_secret = gateway_secret
Component "msn.mob5.chathost.example"
	component_secret = gateway_secret
Component "aim.mob5.chathost.example"
	component_secret = gateway_secret
Component "gtalk.mob5.chathost.example"
	component_secret = gateway_secret
