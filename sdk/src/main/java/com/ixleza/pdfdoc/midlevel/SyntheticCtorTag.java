package com.ixleza.pdfdoc.midlevel;

// Marker type for the package-visible constructor of XrefObjChangedAdapter.
class SyntheticCtorTag
{
}
