-- Loaded on the MUC component by prosody.cfg.lua beside this file, for the two room lists the
-- chat service shows:
-- * a room's disco#items lists who is in it, one item per occupant (jid = room@service/nick,
--   name = nick): the phone's "View Members". prosody's own MUC answers it empty.
-- * the service's disco#items (the back end's public room list) lists every public room:
--   prosody 0.12 keeps that list in a cache that a room created after the list was first asked
--   for never enters, so a new room is saved once it is tracked, which puts it in.

local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local jid_resource = require "util.jid".resource;

local get_room_from_jid = module:depends("muc").get_room_from_jid;

module:hook("iq-get/bare/http://jabber.org/protocol/disco#items:query", function (event)
	local stanza = event.stanza;
	local room = get_room_from_jid(jid_bare(stanza.attr.to));
	if not room or room._data.destroyed then
		return; -- mod_muc answers
	end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/disco#items");
	for occupant_jid in room:each_occupant() do
		reply:tag("item", { jid = occupant_jid, name = jid_resource(occupant_jid) }):up();
	end
	event.origin.send(reply);
	return true;
end, 1);

module:hook("muc-room-created", function (event)
	event.room:save();
end);
