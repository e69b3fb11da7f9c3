#!/usr/bin/env python3
"""Stand-in for the weather server the app asks (it cannot be reached from here).

Answers GET /data/2.5/weather?lat=..&lon=..&units=..&APPID=.. on this machine's loopback with
the current weather of the place in places.csv nearest to the coordinates: main.temp (Kelvin,
or Celsius for units=metric, Fahrenheit for units=imperial), main.pressure, main.humidity and
weather[0].icon. Without an APPID it answers 401.

    python3 stubs/weather/weather_server.py [port]     (default 8089; 0 picks a free port)
"""
import csv
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PLACES_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.csv")


def load_places():
    with open(PLACES_FILE, newline="") as f:
        return list(csv.DictReader(f))


def distance_km(lat1, lon1, lat2, lon2):
    """Great-circle distance (haversine)."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def temperature(celsius, units):
    if units == "metric":
        return round(celsius, 2)
    if units == "imperial":
        return round(celsius * 9 / 5 + 32, 2)
    return round(celsius + 273.15, 2)


def answer(query):
    """(status, body) for the query parameters of one request."""
    if not (query.get("APPID") or query.get("appid")):
        return 401, {"cod": 401, "message": "Invalid API key."}
    try:
        lat, lon = float(query["lat"][0]), float(query["lon"][0])
    except (KeyError, ValueError):
        return 400, {"cod": "400", "message": "wrong latitude or longitude"}
    if not (-90 <= lat <= 90 and -180 <= lon <= 180):
        return 400, {"cod": "400", "message": "wrong latitude or longitude"}
    units = query.get("units", ["standard"])[0]
    place = min(load_places(), key=lambda p: distance_km(lat, lon, float(p["lat"]), float(p["lon"])))
    return 200, {
        "coord": {"lon": float(place["lon"]), "lat": float(place["lat"])},
        "weather": [{"main": place["main"], "description": place["description"], "icon": place["icon"]}],
        "main": {"temp": temperature(float(place["temp_c"]), units),
                 "pressure": int(place["pressure_hpa"]), "humidity": int(place["humidity"])},
        "name": place["name"],
        "cod": 200,
    }


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/data/2.5/weather":
            status, body = answer(parse_qs(url.query))
        else:
            status, body = 404, {"cod": "404", "message": "Internal error"}
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler)
    print("Weather stand-in on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()
