#!/usr/bin/perl
# Exit status 1 when this runs with super user (uid 0) privileges, else 0.
use strict;
use warnings;

exit($> == 0 ? 1 : 0);
