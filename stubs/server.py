#!/usr/bin/env python3
"""Stand-in for the GPS-tracking server that the app signs in to (the real one can't be had here).

Serves 127.0.0.1 only, with the URLs of the app's Utils/Constants. Its state is read from a JSON
data file (users with their device groups, devices, positions, setup lists) and changed in memory by
sign-in, password and device edits; every answer is computed from that state.

    python3 stubs/server.py [port] [data file]      (defaults: 8765, stubs/data.json)
"""
import json, math, os, secrets, sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TIME = "%Y-%m-%d %H:%M:%S"
EDITABLE = ("additional_notes", "sim_number", "imei", "icon_id", "fuel_measurement_id", "tail_length",
            "min_moving_speed", "min_fuel_fillings", "min_fuel_thefts")
state = {}
sessions = {}  # user_api_hash -> user


def user_devices(user):
    return [state["devices"][str(i)] for group in user["groups"] for i in group["items"]]


def duration(seconds):
    hours, minutes = divmod(int(seconds) // 60, 60)
    return f"{hours}h {minutes}min" if hours else f"{minutes}min"


def km(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a["lat"], a["lng"], b["lat"], b["lng"]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def history(device_id, q):
    """Splits the positions in range into drives (speed > 0) and parks, between a start and end marker."""
    start = datetime.strptime(q["from_date"] + " " + q["from_time"], "%Y-%m-%d %H:%M")
    end = datetime.strptime(q["to_date"] + " " + q["to_time"], "%Y-%m-%d %H:%M")
    points = [dict(zip(("time", "lat", "lng", "speed", "fuel", "engine"), p))
              for p in state["positions"].get(str(device_id), [])
              if start <= datetime.strptime(p[0], TIME) <= end]
    segments = []
    for p in points:
        status = 1 if p["speed"] > 0 else 2
        if not segments or segments[-1][0] != status:
            segments.append((status, []))
        segments[-1][1].append(p)
    items, distance_sum, moving = [], 0.0, 0
    for status, seg in segments:
        seconds = (datetime.strptime(seg[-1]["time"], TIME) - datetime.strptime(seg[0]["time"], TIME)).total_seconds()
        distance = sum(km(a, b) for a, b in zip(seg, seg[1:])) if status == 1 else 0.0
        if status == 1:
            distance_sum += distance
            moving += seconds
        items.append({"status": status, "show": seg[0]["time"], "time": duration(seconds),
                      "distance": f"{distance:.2f}", "items": seg})
    if points:
        items = ([{"status": 3, "show": points[0]["time"], "time": None, "distance": "0.00", "items": []}] + items
                 + [{"status": 4, "show": points[-1]["time"], "time": None, "distance": "0.00", "items": []}])
    return {"status": 1, "items": items, "drives": sum(1 for s, _ in segments if s == 1),
            "distance_sum": f"{distance_sum:.2f}", "move_duration": int(moving),
            "top_speed": max((p["speed"] for p in points), default=0)}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, code=200):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.route({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.route(json.loads(self.rfile.read(length) or b"{}"))

    def route(self, body):
        url = urlparse(self.path)
        path = url.path.lstrip("/")
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        icons = {d["icon"]["path"] for d in state["devices"].values()}
        if path in icons:
            data = open(os.path.join(HERE, path), "rb").read()
            self.send_response(200)
            self.send_header("Content-Type", "image/png")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        if path == "api/login":
            user = next((u for u in state["users"] if u["email"] == body.get("email")
                         and u["password"] == body.get("password")), None)
            if not user:
                return self.answer({"status": 0, "message": "Wrong email or password."})
            token = secrets.token_hex(16)
            sessions[token] = user
            return self.answer({"status": 1, "user_api_hash": token})
        user = sessions.get(q.get("user_api_hash"))
        if not user:
            return self.answer({"status": 0, "message": "Unauthenticated."}, 401)
        devices = {d["id"]: d for d in user_devices(user)}
        device = devices.get(int(q.get("device_id", 0)))
        if path == "api/get_user_data":
            return self.answer({"email": user["email"]})
        if path == "api/get_devices":
            return self.answer([{"title": g["title"], "items": [state["devices"][str(i)] for i in g["items"]]}
                                for g in user["groups"]])
        if path == "api/get_devices_latest":
            return self.answer({"items": list(devices.values()), "time": q.get("time")})
        if path == "api/change_password":
            password = body.get("password", "")
            if password != body.get("password_confirmation") or len(password) < 6:
                return self.answer({"status": 0, "message": "Invalid password."})
            user["password"] = password
            return self.answer({"status": 1})
        if path == "api/edit_device":
            if not device or not str(body.get("name", "")).strip():
                return self.answer({"status": 0, "message": "Invalid device."})
            device["name"] = device["device_data"]["name"] = body["name"]
            device["device_data"].update({k: body[k] for k in EDITABLE if k in body})
            return self.answer({"status": 1})
        if path == "api/edit_device_data" and device:
            return self.answer({"status": 1, "item": device["device_data"]})
        if path == "api/edit_setup_data":
            return self.answer(dict(status=1, **state["setup"]))
        if path == "api/get_history" and device:
            return self.answer(history(device["id"], q))
        self.answer({"status": 0, "message": "Not found."}, 404)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    state.update(json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data.json"))))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"tracking server stand-in on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()
