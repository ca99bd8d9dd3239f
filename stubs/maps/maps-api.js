// Stand-in for the Google Maps JavaScript API (and its weather library), which can't be had here.
// It has just the members that src/main/assets/www calls, and draws a plain box: the centre or
// the points, the line between them and the weather layers asked for. No map tiles, no weather.
var google = { maps: { weather: {} } };

google.maps.MapTypeId = { ROADMAP: 'roadmap' };
google.maps.weather.TemperatureUnit = { CELSIUS: 'C', FAHRENHEIT: 'F' };

google.maps.event = {
  addDomListener: function (target, name, handler) { target.addEventListener(name, handler); }
};

google.maps.LatLng = function (lat, lng) {
  this.lat = function () { return lat; };
  this.lng = function () { return lng; };
};

google.maps.LatLngBounds = function () {
  this.points = [];
  this.extend = function (point) { this.points.push(point); };
};

google.maps.Map = function (element, options) {
  var canvas = document.createElement('canvas');
  canvas.style.display = 'block';
  canvas.width = element.clientWidth || 320;
  canvas.height = element.clientHeight || 320;
  element.appendChild(canvas);
  this.canvas = canvas;
  this.center = options.center;
  this.showsCenter = !!options.center;
  this.span = 1;
  this.overlays = [];
  this.draw();
};

google.maps.Map.prototype.fitBounds = function (bounds) {
  var lats = bounds.points.map(function (p) { return p.lat(); });
  var lngs = bounds.points.map(function (p) { return p.lng(); });
  var lat = (Math.min.apply(null, lats) + Math.max.apply(null, lats)) / 2;
  var lng = (Math.min.apply(null, lngs) + Math.max.apply(null, lngs)) / 2;
  this.center = new google.maps.LatLng(lat, lng);
  this.span = Math.max(Math.max.apply(null, lats) - Math.min.apply(null, lats),
      Math.max.apply(null, lngs) - Math.min.apply(null, lngs)) * 1.2 || 1;
  this.draw();
};

// Where a point lies in the box: the centre in the middle, span degrees across.
google.maps.Map.prototype.toXY = function (point) {
  var size = Math.min(this.canvas.width, this.canvas.height);
  return [this.canvas.width / 2 + (point.lng() - this.center.lng()) / this.span * size,
      this.canvas.height / 2 - (point.lat() - this.center.lat()) / this.span * size];
};

google.maps.Map.prototype.draw = function () {
  var c = this.canvas.getContext('2d');
  c.fillStyle = '#E8EEF4';
  c.fillRect(0, 0, this.canvas.width, this.canvas.height);
  c.strokeStyle = '#607D8B';
  c.strokeRect(0.5, 0.5, this.canvas.width - 1, this.canvas.height - 1);
  if (!this.center) {
    return;
  }
  if (this.showsCenter) {
    var xy = this.toXY(this.center);
    c.fillStyle = '#37474F';
    c.fillRect(xy[0] - 3, xy[1] - 3, 6, 6);
  }
  // Lines first, then the marks and layers on top of them.
  for (var layer = 0; layer < 2; layer++) {
    for (var i = 0; i < this.overlays.length; i++) {
      if (this.overlays[i].layer == layer) {
        this.overlays[i].drawOn(this, c);
      }
    }
  }
};

function overlay(layer, drawOn) {
  var type = function (options) {
    this.options = options || {};
    if (this.options.map) { this.setMap(this.options.map); }
  };
  type.prototype.setMap = function (map) { map.overlays.push(this); map.draw(); };
  type.prototype.layer = layer;
  type.prototype.drawOn = drawOn;
  return type;
}

google.maps.Marker = overlay(1, function (map, c) {
  var xy = map.toXY(this.options.position);
  c.fillStyle = '#D32F2F';
  c.beginPath();
  c.arc(xy[0], xy[1], 9, 0, 2 * Math.PI);
  c.fill();
  c.fillStyle = '#FFFFFF';
  c.font = 'bold 11px sans-serif';
  c.textAlign = 'center';
  c.fillText(this.options.label || '', xy[0], xy[1] + 4);
});

google.maps.Polyline = overlay(0, function (map, c) {
  c.strokeStyle = this.options.strokeColor;
  c.lineWidth = this.options.strokeWeight;
  c.beginPath();
  this.options.path.forEach(function (point) { var xy = map.toXY(point); c.lineTo(xy[0], xy[1]); });
  c.stroke();
});

google.maps.weather.WeatherLayer = overlay(1, function (map, c) {
  c.fillStyle = '#BF360C';
  c.font = '16px sans-serif';
  c.textAlign = 'left';
  c.fillText('Weather layer, \u00B0' + this.options.temperatureUnits, 10, 24);
});

google.maps.weather.CloudLayer = overlay(0, function (map, c) {
  c.fillStyle = 'rgba(120, 120, 120, 0.5)';
  c.beginPath();
  c.ellipse(map.canvas.width / 2, map.canvas.height / 2, map.canvas.width / 4, map.canvas.height / 8, 0, 0, 2 * Math.PI);
  c.fill();
  c.fillStyle = '#263238';
  c.font = '16px sans-serif';
  c.textAlign = 'left';
  c.fillText('Cloud layer', 10, 44);
});
