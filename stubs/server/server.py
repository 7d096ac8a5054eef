#!/usr/bin/env python3
"""Stand-in for the app's PHP backend (the scripts under /interface/ on app.example, api.example,
app10.example, app10.api.example, app.backend.example and the image hosts). Not the real backend:
one process, everything kept in memory, option data read from data.json beside this file.

Start:  python3 stubs/server/server.py [--port 8765]
The app's URLs stay as written; point the JVM's proxy at this server:
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765
Requests may use absolute URIs (proxy style) or plain paths; the host is not looked at.
Every request line and every SMS code ("SMS code for <phone>: <code>") is written to stdout.
"""
import argparse
import base64
import binascii
import email.parser
import hashlib
import json
import os
import random
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
PAGE_SIZE = 10
LOCK = threading.Lock()


def log(line):
	print(line, flush=True)


def md5(s):
	return hashlib.md5(s.encode('utf-8')).hexdigest()


def day(t):
	return time.strftime('%Y.%m.%d', time.localtime(t))


def stamp(t):
	return time.strftime('%Y-%m-%d %H:%M', time.localtime(t))


class Store:
	def __init__(self):
		self.seq = {}
		self.users = {}        # id -> user
		self.companies = {}    # id -> company
		self.goods = {}        # gid -> goods
		self.employs = {}      # eid -> job offer
		self.insincerity = {}  # sid -> non-integrity report
		self.temps = {}        # tid -> supply/demand post
		self.evaluates = {}    # id -> rating
		self.friends = set()   # frozenset({uid, uid})
		self.requests = set()  # (from uid, to uid), pending friend requests
		self.images = {}       # relative path -> bytes

	def next(self, kind):
		self.seq[kind] = self.seq.get(kind, 0) + 1
		return str(self.seq[kind])


S = Store()


# ---- helpers on stored records ----

def user_by_phone(phone):
	for u in S.users.values():
		if u['telephone'] == phone:
			return u
	return None


def save_image(kind, data):
	"""Decodes one Base64 image and stores it; returns its relative path, or None if not Base64."""
	data = ''.join((data or '').replace(' ', '+').split())  # a '+' sent unencoded arrives as a space
	if not data:
		return None
	try:
		raw = base64.b64decode(data + '=' * (-len(data) % 4))
	except (binascii.Error, ValueError):
		return None
	path = 'uploads/%s/%s.%s' % (kind, S.next('image'), 'png' if raw[:4] == b'\x89PNG' else 'jpg')
	S.images[path] = raw
	return path


def company_of(u):
	return S.companies.get(u.get('cid', ''))


def rating(uid):
	stars = [float(e['start']) for e in S.evaluates.values() if e['touid'] == uid and e['start']]
	return ('%.1f' % (sum(stars) / len(stars)) if stars else '0'), str(len(stars))


def is_friend(uid, other):
	if frozenset((uid, other)) in S.friends:
		return '1'
	return '2' if (uid, other) in S.requests else '0'


def masked(phone):
	return phone[:3] + '****' + phone[-4:] if len(phone) >= 7 else phone


def login_user(u):
	"""The user object that registration and the login scripts answer with. companyid carries the
	company's name (the app shows it and posts it as `company`); cid is the company's id."""
	return {'cid': u['cid'], 'id': u['id'], 'picurl': u['picurl'], 'companyid': u['company'],
			'enteruser': u['enteruser'], 'cnname': u['cnname'], 'dutiesid': u['dutiesid'], 'password': u['password']}


def list_user(u, viewer):
	"""A user as the contact lists show it: company = name, companyid = the company's id."""
	level, count = rating(u['id'])
	return {'id': u['id'], 'company': u['company'], 'companyid': u['cid'], 'cnname': u['cnname'],
			'picurl': u['picurl'], 'qqnum': u['qqnum'], 'telephone': u['telephone'], 'wechat': u['wechat'],
			'dutiesid': u['dutiesid'], 'level': level, 'count': count, 'renzheng': u['renzheng'],
			'telephone_jm': masked(u['telephone']), 'is_friend': is_friend(viewer, u['id'])}


def flags(uid):
	u = S.users.get(uid)
	return {'renzheng': u['renzheng'] if u else '0', 'sq': u['sq'] if u else '0'}


def page_of(items, p):
	try:
		page = max(int(p), 1)
	except (TypeError, ValueError):
		page = 1
	more = len(items) > page * PAGE_SIZE
	return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE], {'ispage': 1 if more else 0, 'nextpage': page + 1 if more else page}


def matches(keyword, *fields):
	k = (keyword or '').strip().lower()
	return not k or any(k in (f or '').lower() for f in fields)


def newest(records):
	return sorted(records, key=lambda r: int(r['id']), reverse=True)


def company_demand(c):
	"""The newest demand post (type 0) by a member of the company, or None."""
	posts = [t for t in S.temps.values() if t['type'] == '0' and S.users.get(t['uid'], {}).get('cid') == c['id']]
	return newest(posts)[0] if posts else None


def option(items, key, value):
	for i in items:
		if str(i[key]) == str(value):
			return i
	return None


# ---- scripts: each takes the request's parameters (dict) and returns the reply (dict) ----

def json_code_zp(p):
	phone = p.get('telephone', '').strip()
	if not (len(phone) == 11 and phone.isdigit()):
		return {'state': 2}
	code = random.randint(100000, 999999)
	log('SMS code for %s: %d' % (phone, code))
	return {'state': 1, 'member': code, 'telephone': phone}


def json_code(p):
	phone = p.get('telephone', '').strip()
	u = user_by_phone(phone)
	if not phone:
		return {'state': 0}
	if u is None:
		return {'state': 2}
	code = random.randint(100000, 999999)
	log('SMS code for %s: %d' % (phone, code))
	return {'state': 1, 'member': {'code': code, 'id': u['id'], 'telephone': phone}}


def json_userreg_zp(p):
	phone, pwd = p.get('telephone', '').strip(), p.get('newpassword', '')
	if not phone or not pwd:
		return {'state': 0}
	if user_by_phone(phone):
		return {'state': 2}
	uid = S.next('user')
	u = S.users[uid] = {'id': uid, 'telephone': phone, 'password': md5(md5(pwd)), 'cnname': '', 'company': '',
						'cid': p.get('companyid', ''), 'departmentid': p.get('departmentid', ''),
						'dutiesid': p.get('dutiesid', ''), 'address': '', 'qqnum': '', 'wechat': '', 'picurl': '',
						'enteruser': '0', 'renzheng': '0', 'sq': '0', 'apply': None, 'release': '0'}
	return {'state': 1, 'user': login_user(u)}


def json_userlogin_zp(p):
	u = user_by_phone(p.get('telephone', '').strip())
	if u is None:
		return {'state': 2}
	if md5(md5(p.get('password', ''))) != u['password']:
		return {'state': 0}
	return {'state': 1, 'user': login_user(u)}


def json_userreg_zp_tel(p):
	u = user_by_phone(p.get('telephone', '').strip())
	if u is None:
		return {'state': 2}
	return {'state': 1, 'user': login_user(u)}


def json_password(p):
	u = S.users.get(p.get('uid', ''))
	if u is None or not p.get('newpwd'):
		return {'state': 0}
	u['password'] = p['newpwd']
	return {'state': 1}


def json_userinfo(p):
	u = S.users.get(p.get('uid', ''))
	if u is None:
		return {'state': 0}
	return {'state': 1, 'userinfo': {k: u[k] for k in ('id', 'company', 'picurl', 'cnname', 'qqnum', 'wechat', 'telephone',
														  'address', 'dutiesid', 'renzheng', 'sq')}}


def json_userphoneinfo(p):
	u = user_by_phone(p.get('username', '').strip())
	if u is None:
		return {'state': 0}
	level, count = rating(u['id'])
	info = {k: u[k] for k in ('id', 'address', 'cnname', 'company', 'dutiesid', 'picurl', 'qqnum', 'telephone', 'wechat')}
	info.update(level=level, count=count)
	return {'state': 1, 'userinfo': info}


def json_userupdate(p):
	u = S.users.get(p.get('uid', ''))
	if u is None:
		return {'state': 0}
	phone = p.get('telephone', u['telephone']).strip()
	other = user_by_phone(phone)
	if not phone or (other and other is not u):
		return {'state': 0}
	for k in ('qqnum', 'cnname', 'wechat', 'address', 'company'):
		if k in p:
			u[k] = p[k]
	u['telephone'] = phone
	return {'state': 1}


def json_useravatar(p):
	u = S.users.get(p.get('uid', ''))
	path = save_image('avatar', p.get('base64')) if u else None
	if path is None:
		return {'state': 0}
	u['picurl'] = path
	return {'state': 1, 'picurl': path}


def json_release(p):
	u = S.users.get(p.get('uid', ''))
	if u is None:
		return {'state': 0}
	u['release'] = '1'
	return {'state': 1}


def json_member_renzheng(p):
	u = S.users.get(p.get('uid', ''))
	need = ('cnname', 'company', 'address', 'gsfl')
	if u is None or u['sq'] == '1' or any(not p.get(k) for k in need):
		return {'state': 0}
	pics = [save_image('licence', p.get(k)) for k in ('base64', 'sfz', 'sfzb')]
	if None in pics:
		return {'state': 0}
	u['apply'] = dict({k: p[k] for k in need}, licence=pics[0], sfz=pics[1], sfzb=pics[2])
	u['sq'] = '1'
	return {'state': 1}


def admin_renzheng(p):
	"""Operator's review of a certification request (not an app script): pass=1 certifies the
	user and files them under the company named in the request (made if new), pass=0 refuses."""
	u = S.users.get(p.get('uid', ''))
	if u is None or u['sq'] != '1':
		return {'state': 0}
	a, u['apply'], u['sq'] = u['apply'], None, '0'
	if p.get('pass', '1') != '1':
		return {'state': 1, 'renzheng': u['renzheng']}
	c = option(S.companies.values(), 'title', a['company'])
	if c is None:
		cid = S.next('company')
		c = S.companies[cid] = {'id': cid, 'title': a['company'], 'address': a['address'], 'telephone': u['telephone'],
								'info': '', 'picurl': '', 'category': a['gsfl'], 'licence': a['licence'], 'owner': u['id']}
	u.update(cid=c['id'], company=c['title'], cnname=a['cnname'], renzheng='1', enteruser='1' if c['owner'] == u['id'] else '0')
	return {'state': 1, 'renzheng': '1', 'cid': c['id']}


# friends

def json_friend_search(p):
	me = p.get('uid', '')
	found = [u for u in S.users.values() if u['id'] != me and matches(p.get('keyword'), u['cnname'], u['telephone'], u['company'])]
	items, paging = page_of(sorted(found, key=lambda u: int(u['id'])), p.get('page'))
	return dict({'state': 1, 'communicationlist': [list_user(u, me) for u in items]}, **paging)


json_communication = json_friend_search


def json_friend_search_my(p):
	me = p.get('uid', '')
	found = [u for u in S.users.values() if frozenset((me, u['id'])) in S.friends
			 and matches(p.get('keyword'), u['cnname'], u['telephone'], u['company'])]
	items, paging = page_of(sorted(found, key=lambda u: int(u['id'])), p.get('page'))
	return dict({'state': 1, 'communicationlist': [list_user(u, me) for u in items]}, **paging)


def json_friend_list(p):
	me = p.get('uid', '')
	if me not in S.users:
		return {'state': 0}
	mine = [u for u in S.users.values() if frozenset((me, u['id'])) in S.friends]
	return {'state': 1, 'friendlist': [list_user(u, me) for u in sorted(mine, key=lambda u: int(u['id']))]}


def json_friend_tj(p):
	"""Recommended: users who are not yet friends; colleagues (same company) first, tjlx 0."""
	me = S.users.get(p.get('uid', ''))
	if me is None:
		return dict({'state': 0}, **flags(''))
	others = [u for u in S.users.values() if u is not me and frozenset((me['id'], u['id'])) not in S.friends]
	out = []
	for u in sorted(others, key=lambda u: (not (me['cid'] and u['cid'] == me['cid']), int(u['id'])))[:20]:
		out.append(dict(list_user(u, me['id']), tjlx='0' if me['cid'] and u['cid'] == me['cid'] else '1'))
	return dict({'state': 1, 'friendlisttj': out}, **flags(me['id']))


def json_friend_sq(p):
	"""A friend request. 1: sent; 0: already sent or already friends. Mutual requests make friends."""
	me, other = p.get('uid', ''), p.get('to_id', '')
	if other not in S.users and p.get('to_name'):
		other = (user_by_phone(p['to_name']) or {}).get('id', '')
	if me not in S.users or other not in S.users or me == other:
		return {'state': 2}
	if frozenset((me, other)) in S.friends or (me, other) in S.requests:
		return {'state': 0}
	if (other, me) in S.requests:
		return json_friend_agree({'uid': me, 'to_id': other})
	S.requests.add((me, other))
	return {'state': 1}


def json_friend_agree(p):
	"""uid agrees to the request that to_id sent."""
	me, other = p.get('uid', ''), p.get('to_id', '')
	if (other, me) not in S.requests:
		return {'state': 0}
	S.requests.discard((other, me))
	S.requests.discard((me, other))
	S.friends.add(frozenset((me, other)))
	return {'state': 1}


def json_friend_del(p):
	pair = frozenset((p.get('uid', ''), p.get('to_id', '')))
	if pair not in S.friends:
		return {'state': 0}
	S.friends.discard(pair)
	return {'state': 1}


# companies and goods

def json_company_category(p):
	return {'message': 1, 'category': DATA['company_categories']}


def json_company_zp(p):
	u = S.users.get(p.get('uid', ''))
	c = company_of(u) if u else None
	if c is None:
		return {'message': 0}
	return {'message': 1, 'cid': c['id'], 'picurl': c['picurl'], 'address': c['address'], 'telephone': c['telephone'], 'info': c['info']}


def json_companyedit(p):
	c = S.companies.get(p.get('cid', ''))
	if c is None:
		return {'message': 0}
	for k in ('address', 'telephone', 'info'):
		if k in p:
			c[k] = p[k]
	return {'message': 1}


def json_companyavatar(p):
	c = S.companies.get(p.get('companyid', ''))
	path = save_image('logo', p.get('picurl')) if c else None
	if path is None:
		return {'message': 0}
	c['picurl'] = path
	return {'message': 1, 'picurl': path}


def json_infocompanylist_zp(p):
	found = [c for c in S.companies.values() if matches(p.get('keyword'), c['title'], c['address'], c['info'])
			 and (not p.get('datavalue') or c['category'] == p['datavalue'])]
	items, paging = page_of(newest(found), p.get('page'))
	out = [{'id': c['id'], 'demand': '1' if company_demand(c) else '0', 'address': c['address'], 'telephone': c['telephone'],
			'title': c['title'], 'picurl': c['picurl']} for c in items]
	return dict({'state': 1, 'infocompanylist': out}, **paging, **flags(p.get('uid', '')))


def json_infocompanydetails(p):
	c = S.companies.get(p.get('cid', ''))
	if c is None:
		return {'state': 0, 'enteruser': '0'}
	demand = company_demand(c)
	goods = [g['title'] for g in newest(S.goods.values()) if g['cid'] == c['id']]
	reply = {'state': 1, 'infocompanydetails': {
		'id': c['id'], 'title': c['title'], 'picurl': c['picurl'], 'address': c['address'], 'telephone': c['telephone'],
		'content': c['info'], 'pro_content': ' '.join(goods), 'demand': '1' if demand else '0',
		'demandid': demand['id'] if demand else ''}}
	owner = S.users.get(c['owner'])
	reply['enteruser'] = '1' if owner else '0'
	if owner:
		level, count = rating(owner['id'])
		reply['is_friend'] = is_friend(p.get('uid', ''), owner['id'])
		reply['member'] = {'id': owner['id'], 'picurl': owner['picurl'], 'wechat': owner['wechat'], 'qqnum': owner['qqnum'],
						   'telephone': owner['telephone'], 'telephone_jm': masked(owner['telephone']),
						   'dutiesid': owner['dutiesid'], 'companyid': owner['company'], 'cnname': owner['cnname'],
						   'level': level, 'renzheng': owner['renzheng']}
	return reply


def goods_pics(value):
	pics = [save_image('goods', v) for v in (value or '').split(',') if v.strip()]
	return None if not pics or None in pics else pics


def json_goodsadd(p):
	u = S.users.get(p.get('uid', ''))
	pics = goods_pics(p.get('picurl')) if u else None
	if pics is None or not p.get('title'):
		return {'message': 0}
	gid = S.next('goods')
	S.goods[gid] = {'id': gid, 'cid': u['cid'], 'uid': u['id'], 'title': p['title'], 'content': p.get('content', ''), 'pics': pics}
	return {'message': 1, 'gid': gid}


def json_goodslist_zp(p):
	found = [g for g in newest(S.goods.values()) if g['cid'] and g['cid'] == p.get('companyid')]
	return {'message': 1, 'goodslist': [{'gid': g['id'], 'title': g['title'], 'picurl': g['pics'][0]} for g in found]}


def json_goodsinfo(p):
	g = S.goods.get(p.get('id', ''))
	if g is None:
		return {'message': 0}
	return {'message': 1, 'title': g['title'], 'content': g['content'], 'goodslist': [{'picurl': x} for x in g['pics']]}


def json_goodsupdates(p):
	g = S.goods.get(p.get('gid', ''))
	if g is None:
		return {'message': 0}
	for k in ('title', 'content'):
		if k in p:
			g[k] = p[k]
	return {'message': 1}


def json_goodsupdate(p):
	g = S.goods.get(p.get('gid', ''))
	pics = goods_pics(p.get('picurl')) if g else None
	if pics is None:
		return {'message': 0}
	g['pics'] = pics
	return {'message': 1}


def json_goodsdel(p):
	return {'message': 1 if S.goods.pop(p.get('gid', ''), None) else 0}


# job offers

EMPLOY_FIELDS = ('title', 'payrange', 'paybegin', 'payend', 'address', 'jobinfo', 'workinfo', 'sheng', 'shi', 'qu',
				 'jobtone', 'jobter', 'jobttr', 'trade', 'tradeer')


def employ_values(p):
	return {k: p.get(k, '') for k in EMPLOY_FIELDS}


def json_employadd(p):
	u = S.users.get(p.get('uid', ''))
	v = employ_values(p)
	if u is None or not v['title']:
		return {'message': 0}
	eid = S.next('employ')
	S.employs[eid] = dict(v, id=eid, uid=u['id'], companyid=u['cid'], posttime=time.time())
	return {'message': 1, 'eid': eid}


def json_employupdate(p):
	e = S.employs.get(p.get('eid', ''))
	v = employ_values(p)
	if e is None or e['uid'] != p.get('uid') or not v['title']:
		return {'message': 0}
	e.update(v)
	return {'message': 1}


def json_employlist(p):
	mine = [e for e in newest(S.employs.values()) if e['uid'] == p.get('uid')]
	return {'message': 1, 'employlist': [{'eid': e['id'], 'title': e['title']} for e in mine]}


def json_employdel(p):
	e = S.employs.get(p.get('eid', ''))
	if e is None or e['uid'] != p.get('uid'):
		return {'message': 0}
	del S.employs[e['id']]
	return {'message': 1}


def json_employinfo(p):
	e = S.employs.get(p.get('eid', ''))
	if e is None:
		return {'message': 0}
	sheng = option(DATA['provinces'], 'code', e['sheng']) or {}
	shi = option(sheng.get('cities', []), 'code', e['shi']) or {}
	qu = option(shi.get('districts', []), 'code', e['qu']) or {}
	one = option(DATA['jobs'], 'id', e['jobtone']) or {}
	two = option(one.get('listtwo', []), 'id', e['jobter']) or {}
	three = option(two.get('listthree', []), 'id', e['jobttr']) or {}
	trade = option(DATA['trades'], 'id', e['trade']) or {}
	tradeer = option(trade.get('listtwo', []), 'id', e['tradeer']) or {}
	r = {k: e[k] for k in ('title', 'companyid', 'payrange', 'paybegin', 'payend', 'jobinfo', 'workinfo', 'address')}
	r.update(message=1, posttime=stamp(e['posttime']),
			 shengid=e['sheng'], sheng_name=sheng.get('name', ''), shiid=e['shi'], shi_name=shi.get('name', ''),
			 quid=e['qu'], qu_name=qu.get('name', ''), jobtoneid=e['jobtone'], jobtone_name=one.get('title', ''),
			 jobterid=e['jobter'], jobter_name=two.get('title', ''), jobttrid=e['jobttr'], jobttr_name=three.get('title', ''),
			 tradeid=e['trade'], trade_name=trade.get('title', ''), tradeerid=e['tradeer'], tradeer_name=tradeer.get('title', ''))
	return r


# non-integrity reports

def insincerity_item(r):
	return {'id': r['id'], 'idnumber': r['idnumber'], 'cnname': r['cnname'], 'company': r['company'],
			'content': r['content'], 'posttime': stamp(r['posttime'])}


def json_insincerityadd(p):
	u = S.users.get(p.get('uid', ''))
	if u is None or any(not p.get(k) for k in ('cnname', 'idnumber', 'content')):
		return {'state': 0}
	if any(r['uid'] == u['id'] and r['idnumber'] == p['idnumber'] for r in S.insincerity.values()):
		return {'state': 2}
	sid = S.next('insincerity')
	S.insincerity[sid] = {'id': sid, 'uid': u['id'], 'cnname': p['cnname'], 'idnumber': p['idnumber'],
						  'company': p.get('company') or u['company'], 'content': p['content'], 'posttime': time.time()}
	return {'state': 1}


def json_insinceritylist(p):
	found = [r for r in newest(S.insincerity.values()) if matches(p.get('keyword'), r['cnname'], r['idnumber'], r['company'], r['content'])]
	items, paging = page_of(found, p.get('page'))
	return dict({'state': 1, 'insinceritylist': [insincerity_item(r) for r in items]}, **paging, **flags(p.get('uid', '')))


def json_insincerityuidlist(p):
	found = [r for r in newest(S.insincerity.values()) if r['uid'] == p.get('uid')
			 and matches(p.get('keyword'), r['cnname'], r['idnumber'], r['company'], r['content'])]
	items, paging = page_of(found, p.get('page'))
	return dict({'state': 1, 'insinceritylist': [insincerity_item(r) for r in items]}, **paging)


def json_insincerityinfo(p):
	r = S.insincerity.get(p.get('sid', ''))
	if r is None:
		return {'state': 0}
	info = insincerity_item(r)
	info['author'] = S.users.get(r['uid'], {}).get('cnname', '')
	return {'state': 1, 'insincerityinfo': info}


def json_insinceritydel(p):
	return {'state': 1 if S.insincerity.pop(p.get('sid', ''), None) else 0}


# supply / demand (urgent demand) posts

def temp_item(t):
	return {'id': t['id'], 'title': t['title'], 'starttime': day(t['starttime']), 'endtime': day(t['endtime']), 'type': t['type']}


def json_temporalityadd(p):
	u = S.users.get(p.get('uid', ''))
	try:
		start, end = int(p.get('starttime')), int(p.get('endtime'))
	except (TypeError, ValueError):
		return {'state': 0}
	if u is None or not p.get('title') or p.get('type') not in ('0', '1'):
		return {'state': 0}
	tid = S.next('temp')
	S.temps[tid] = {'id': tid, 'uid': u['id'], 'title': p['title'], 'content': p.get('content', ''),
					'starttime': start, 'endtime': end, 'type': p['type'], 'posttime': time.time()}
	return {'state': 1}


def json_temporalitylist(p):
	return {'state': 1, 'temporalitylist': [temp_item(t) for t in newest(S.temps.values()) if t['uid'] == p.get('uid')]}


def json_supplylist(p):
	found = [t for t in newest(S.temps.values()) if (not p.get('type') or t['type'] == p['type'])
			 and matches(p.get('keyword'), t['title'], t['content'])]
	items, paging = page_of(found, p.get('page'))
	return dict({'state': 1, 'temporalitylist': [temp_item(t) for t in items]}, **paging)


def json_temporalityinfo(p):
	t = S.temps.get(p.get('tid', ''))
	if t is None:
		return {'state': 0}
	return {'state': 1, 'tempinfo': dict(temp_item(t), content=t['content'])}


def json_supplyinfo(p):
	t = S.temps.get(p.get('tid', ''))
	if t is None:
		return {'state': 0}
	u = S.users[t['uid']]
	info = dict(temp_item(t), content=t['content'], telephone=u['telephone'], company=u['company'], companyid=u['cid'])
	member = {'id': u['id'], 'cnname': u['cnname'], 'telephone': u['telephone'], 'is_friend': is_friend(p.get('uid', ''), u['id'])}
	return {'state': 1, 'tempinfo': info, 'member': member}


def json_temporalitydel(p):
	return {'state': 1 if S.temps.pop(p.get('tid', ''), None) else 0}


# ratings

def evaluate_item(e, who):
	u = S.users.get(e[who], {})
	return {'id': e['id'], 'picurl': u.get('picurl', ''), 'name': u.get('cnname', ''), 'companyname': u.get('company', ''),
			'start': e['start'], 'time': stamp(e['time']), 'content': e['content'], 'type': e['type']}


def json_evaluateadd(p):
	me, to = p.get('uid', ''), p.get('touid', '')
	if me not in S.users or to not in S.users or me == to or p.get('start', '') not in ('1', '2', '3', '4', '5'):
		return {'message': 0}
	eid = S.next('evaluate')
	S.evaluates[eid] = {'id': eid, 'uid': me, 'touid': to, 'start': p['start'], 'content': p.get('content', ''),
						'type': p.get('type', '1'), 'time': time.time()}
	return {'message': 1}


def json_evaluate(p):
	"""Ratings given to uid, with the rater's name and picture."""
	return {'message': 1, 'evaluatelist': [evaluate_item(e, 'uid') for e in newest(S.evaluates.values()) if e['touid'] == p.get('uid')]}


def json_myevaluate(p):
	"""Ratings uid gave, with the rated user's name and picture."""
	return {'message': 1, 'myevalutelist': [evaluate_item(e, 'touid') for e in newest(S.evaluates.values()) if e['uid'] == p.get('uid')]}


def json_evaluatedel(p):
	e = S.evaluates.get(p.get('id', ''))
	if e is None or e['uid'] != p.get('uid'):
		return {'message': 0}
	del S.evaluates[e['id']]
	return {'message': 1}


# option data

def json_city(p):
	code = p.get('code', '')
	if not code:
		items = DATA['provinces']
	else:
		items = None
		for prov in DATA['provinces']:
			if prov['code'] == code:
				items = prov['cities']
			for city in prov['cities']:
				if city['code'] == code:
					items = city['districts']
		if items is None:
			return {'message': 0}
	return {'message': 1, 'citylist': [{'code': i['code'], 'name': i['name']} for i in items]}


def json_job(p):
	if not p.get('id'):
		return {'message': 1, 'joblist': [{'id': j['id'], 'title': j['title'], 'listtwo': [{'id': t['id'], 'title': t['title']} for t in j['listtwo']]}
										   for j in DATA['jobs']]}
	for j in DATA['jobs']:
		two = option(j['listtwo'], 'id', p['id'])
		if two:
			return {'message': 1, 'joblist': two['listthree']}
	return {'message': 0}


def json_trade(p):
	trades = DATA['trades'] if not p.get('id') else [t for t in DATA['trades'] if t['id'] == p['id']]
	return {'message': 1 if trades else 0, 'tradelist': trades}


def json_optiondepartment(p):
	return {'state': 1, 'departmentlist': [{'id': d['id'], 'classname': d['classname']} for d in DATA['departments']]}


def json_optionduties(p):
	d = option(DATA['departments'], 'id', p.get('did', ''))
	duties = d['duties'] if d else [x for dep in DATA['departments'] for x in dep['duties']]
	return {'state': 1, 'dutieslist': duties}


def json_questionlist(p):
	return {'state': 1, 'questionlist': [{k: q[k] for k in ('id', 'title', 'description', 'picurl')} for q in DATA['questions']]}


def question_show(p):
	q = option(DATA['questions'], 'id', p.get('id', ''))
	if q is None:
		return None
	return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3>%s</body></html>' % (
		q['title'], q['title'], q['content'])


SCRIPTS = {n: f for n, f in globals().items() if n.startswith('json_') and callable(f)}


class Handler(BaseHTTPRequestHandler):
	def log_message(self, fmt, *args):
		pass

	def params(self):
		url = urlsplit(self.path)
		p = dict(parse_qsl(url.query, keep_blank_values=True, encoding='utf-8'))
		if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
			body = b''
			while True:
				n = int(self.rfile.readline().split(b';')[0], 16)
				body += self.rfile.read(n)
				self.rfile.readline()
				if n == 0:
					break
		else:
			n = int(self.headers.get('Content-Length') or 0)
			body = self.rfile.read(n) if n else b''
		ctype = self.headers.get('Content-Type', '')
		if body and ctype.startswith('multipart/form-data'):
			msg = email.parser.BytesParser().parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
			for part in msg.get_payload():
				if part.get_param('name', header='content-disposition'):
					p[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True).decode('utf-8', 'replace')
		elif body:
			p.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True, encoding='utf-8'))
		return url.path, p

	def send(self, code, body, ctype):
		self.send_response(code)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def handle_any(self):
		path, p = self.params()
		name = path.rsplit('/', 1)[-1][:-4]
		with LOCK:
			if path.startswith('/interface/') and path.endswith('.php') and name in SCRIPTS:
				reply = (json.dumps(SCRIPTS[name](p), ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
			elif path == '/admin/renzheng.php':
				reply = (json.dumps(admin_renzheng(p)).encode('utf-8'), 'application/json; charset=utf-8')
			elif path == '/mobile/question_show.php' and question_show(p):
				reply = (question_show(p).encode('utf-8'), 'text/html; charset=utf-8')
			elif path.lstrip('/') in S.images:
				reply = (S.images[path.lstrip('/')], 'image/png' if path.endswith('.png') else 'image/jpeg')
			else:
				reply = None
		self.send(200, *reply) if reply else self.send(404, b'not found', 'text/plain')
		log('%s %s -> %d' % (self.command, self.path[:300], 200 if reply else 404))

	do_GET = do_POST = handle_any


def main():
	ap = argparse.ArgumentParser(description='Stand-in for the app backend')
	ap.add_argument('--port', type=int, default=8765)
	args = ap.parse_args()
	server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
	log('stand-in backend listening on 127.0.0.1:%d' % args.port)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == '__main__':
	main()
