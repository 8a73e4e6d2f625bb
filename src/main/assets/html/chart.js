/* 折线图和柱状图：数据由页面从应用注入的对象（highcharts / highcharts2）读取，画在 canvas 上 */
function readJson(fn) {
    try {
        var v = JSON.parse(fn());
        return v instanceof Array ? v : [];
    } catch (e) {
        return [];
    }
}

function drawChart(canvasId, labels, series, kind) {
    var canvas = document.getElementById(canvasId);
    var w = canvas.width = canvas.clientWidth * (window.devicePixelRatio || 1);
    var h = canvas.height = canvas.clientHeight * (window.devicePixelRatio || 1);
    var ctx = canvas.getContext('2d');
    var r = window.devicePixelRatio || 1;
    var left = 36 * r, right = 10 * r, top = 10 * r, bottom = 26 * r;
    var pw = w - left - right, ph = h - top - bottom;
    var max = 0, n = labels.length, i, j;
    for (i = 0; i < series.length; i++) {
        for (j = 0; j < series[i].data.length; j++) {
            max = Math.max(max, Number(series[i].data[j]) || 0);
        }
    }
    if (max <= 0) { max = 1; }
    max = Math.ceil(max * 1.1);
    ctx.clearRect(0, 0, w, h);
    ctx.font = (11 * r) + 'px sans-serif';
    ctx.strokeStyle = '#dddddd';
    ctx.fillStyle = '#999999';
    for (i = 0; i <= 4; i++) {
        var y = top + ph - ph * i / 4;
        ctx.beginPath(); ctx.moveTo(left, y); ctx.lineTo(left + pw, y); ctx.stroke();
        ctx.fillText(String(Math.round(max * i / 4)), 2 * r, y + 4 * r);
    }
    if (n === 0) {
        ctx.fillText('暂无数据', left + pw / 2 - 24 * r, top + ph / 2);
        return;
    }
    var step = pw / n;
    for (i = 0; i < n; i++) {
        if (n <= 10 || i % Math.ceil(n / 10) === 0) {
            ctx.fillText(String(labels[i]), left + step * i + step / 2 - 6 * r, h - 8 * r);
        }
    }
    for (j = 0; j < series.length; j++) {
        var s = series[j], d = s.data;
        ctx.fillStyle = s.color;
        ctx.strokeStyle = s.color;
        if (kind === 'bar') {
            var bw = step * 0.8 / series.length;
            for (i = 0; i < n; i++) {
                var bh = ph * (Number(d[i]) || 0) / max;
                ctx.fillRect(left + step * i + step * 0.1 + bw * j, top + ph - bh, bw, bh);
            }
        } else {
            ctx.lineWidth = 2 * r;
            ctx.beginPath();
            for (i = 0; i < n; i++) {
                var x = left + step * i + step / 2, yy = top + ph - ph * (Number(d[i]) || 0) / max;
                if (i === 0) { ctx.moveTo(x, yy); } else { ctx.lineTo(x, yy); }
            }
            ctx.stroke();
        }
    }
}

function legend(id, series) {
    var html = '';
    for (var i = 0; i < series.length; i++) {
        html += '<span><i style="background:' + series[i].color + '"></i>' + series[i].name + '</span>';
    }
    document.getElementById(id).innerHTML = html;
}
