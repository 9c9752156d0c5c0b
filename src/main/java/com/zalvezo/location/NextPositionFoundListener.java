package com.zalvezo.location;

import com.zalvezo.location.db.Position;

public interface NextPositionFoundListener {
    public void onNextLocationFound(Position p);
    public void onNextLocationNotFound();
}
