/*
 * Routes every DataSpec that Media3's ResolvingDataSource opens through the media service's
 * request-header step before the data is fetched.
 */
package app.media.controller;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.ResolvingDataSource;

public final class DataSpecResolver implements ResolvingDataSource.Resolver {

    public final BaseMediaService owner;

    public DataSpecResolver(BaseMediaService owner) {
        this.owner = owner;
    }

    // ResolvingDataSource.Resolver implementation

    @Override
    public final DataSpec resolveDataSpec(DataSpec dataSpec) {
        return BaseMediaService.applyRequestHeaders(owner, dataSpec);
    }
}
