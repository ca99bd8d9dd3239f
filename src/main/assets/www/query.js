// Reads one value of the page's query string, or null when it is not there.
function param(name) {
  var match = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
  return match ? decodeURIComponent(match[1]) : null;
}
